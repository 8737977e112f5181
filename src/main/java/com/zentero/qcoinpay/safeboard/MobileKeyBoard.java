/*
 * Builds and runs an on-screen numeric keypad for six-digit entry. showKeyBoard rebuilds the keys
 * from SafeBoardUtil's image list and places them in a CoverLayout attached to the parent's
 * parent. Each key click reaches onKeyClick, which passes digits to SafeBoardUtil, counts them and
 * notifies up to two listeners, sending SafeBoardUtil's strings only at full length. Confirm sends
 * changeType 1, and cancel sends -1. initParam must run before initView, because KeyRow reads the
 * sizes it sets.
 */
package com.zentero.qcoinpay.safeboard;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zentero.framework.LogUtil;
import com.zentero.framework.util.DensityUtil;
import com.zentero.framework.util.NoProGuard;
import com.zentero.qcoinpay.common.LoadLib;
import com.zentero.qcoinpay.loader.ResourceLoader;
import com.zentero.qcoinpay.utils.DisplayUtil;
import com.zentero.qcoinpay.utils.SafeBoardUtil;
import com.zentero.qcoinpay.utils.ScreenUtil;

public class MobileKeyBoard  implements NoProGuard {
	private MobileKeyBoard$KeyChangedListener mListener;
	private MobileKeyBoard$KeyChangedListenerWithTwo mMd5Listener;
	/**
	 * Image file names from SafeBoardUtil.getImages; a key's value is its index in this array.
	 */
	private String[] imgs;
	private LinearLayout llayout_main;
	/**
	 * Overlay holding the keyboard; it stays null until the first showKeyBoard, so ifShown and
	 * dismissKeyBoard need that call first.
	 */
	CoverLayout rlayout_cover;
	private KeyCell mDelete;
	private KeyCell mEnter;
	/**
	 * Digits entered so far, kept in 0..6; initView and clear reset it to 0.
	 */
	private int length;
	private Orientation mOrient;
	private Context mContext;
	/**
	 * cellWidth, cellHeight and margin are pixel sizes that KeyRow reads when laying out keys.
	 */
	int cellWidth;
	int cellHeight;
	int margin;
	private int mHeight;
	private final String TAG = "MobileKeyBoard";
	ResourceLoader loadResource;

	/**
	 * 
	 * @param context
	 *            上下文
	 */
	public MobileKeyBoard(Context context) {
		this.mContext = context;
		this.loadResource = ResourceLoader.getInstance(context);
		LoadLib.loadlib(context);
		this.init();
		
	}

	/**
	 * Landscape puts five image keys per row, with index / 5 giving the row and index % 5 the
	 * slot. The fifth slot then appends delete on row 0 and enter on other rows. E.g. index 4
	 * gives row 0 plus delete, and index 9 gives row 1 plus enter, six keys per row as initParam
	 * assumes.
	 */
	private void addInLandLayout(KeyCell cell, int index) {
		int row = index / 5;
		int position = index % 5;

		if (position == 4) {
			KeyRow keyRow = (KeyRow) this.llayout_main.getChildAt(row);
			keyRow.addCell(cell.getContainer());
			if (row == 0) {
				this.mDelete = new KeyCell(this, this.mContext);
				this.mDelete.setCellIndex(-1);
				this.mDelete.setBackgroundImage("n_key_del_nor.png");
			
				keyRow.addCell(this.mDelete.getContainer());
			}else{
			
				this.mEnter = new KeyCell(this, this.mContext);
				this.mEnter.setCellIndex(-2);
				this.mEnter.setBackgroundImage("n_key_con_nor.png");
				
				
				
				
				keyRow.addCell(this.mEnter.getContainer());
			}
			
		}else {
			KeyRow keyRow;
			if (position == 0) {
				keyRow = new KeyRow(this, this.mContext);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2,
						-2);
				// Row 1 gets a bottom margin; other rows get only top and side margins.
				if (row == 1) {
					p.setMargins(this.margin, this.margin, this.margin,
							this.margin);
				} else
					p.setMargins(this.margin, this.margin, this.margin, 0);
				this.llayout_main.addView(keyRow, p);
			} else {
				keyRow = (KeyRow) this.llayout_main.getChildAt(row);
			}
			keyRow.addCell(cell.getContainer());
		}
	}

	/**
	 * Portrait puts three keys per row. Indices 0 to 8 fill rows 0 to 2, and index 9 lands in row
	 * 3, which builds a new row of enter, that key and then delete, matching initParam's four-row
	 * height.
	 */
	private void addInPotraitLayout(KeyCell cell, int index) {
		int row = index / 3;
		int position = index % 3;

		if (row == 3) {
			KeyRow keyRow = new KeyRow(this, this.mContext);
			
			this.mEnter = new KeyCell(this, this.mContext);
			this.mEnter.setCellIndex(-2);
			this.mEnter.setBackgroundImage("n_key_con_nor.png");
			
			
			
			keyRow.addCell(this.mEnter.getContainer());
			
			keyRow.addCell(cell.getContainer());
			
			this.mDelete = new KeyCell(this, this.mContext);
			this.mDelete.setCellIndex(-1);
			this.mDelete.setBackgroundImage("n_key_del_nor.png");
			keyRow.addCell(this.mDelete.getContainer());
			
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -2);
			p.setMargins(this.margin, this.margin, this.margin, this.margin);
			this.llayout_main.addView(keyRow, p);
		}else{

			KeyRow  keyRow;
		if (position == 0) {
			keyRow = new KeyRow(this, this.mContext);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -2);
			p.setMargins(this.margin, this.margin, this.margin, 0);
			this.llayout_main.addView(keyRow, p);
		}else {
			keyRow = (KeyRow) this.llayout_main.getChildAt(row);
		}
		keyRow.addCell(cell.getContainer());
		
	}
}
 
	

	private void addNum(int index, int num) {
		LogUtil.info(TAG, "addNum index : " + index + " position : " + num);
		SafeBoardUtil.add(index, num);
	}

	/**
	 * 取消
	 */
	final void cancel() {
		if (this.mListener != null)
			this.mListener.onStateChanged("", -1);
		if (this.mMd5Listener != null)
			this.mMd5Listener.onStateChanged("", "", -1);
	}

	private void deleteNum(int length) {
		SafeBoardUtil.delete(length);
	}

	private String getSec() {
		String secQStr = SafeBoardUtil.getSec();
		LogUtil.debug("", "getSec");
		return secQStr;
	}

	private String getSecMd5() {
		String secQStr = SafeBoardUtil.getSecMd5();
		LogUtil.debug("", "getSecMd5");
		return secQStr;
	}

	/**
	 * In the constructor no layout exists yet, so sizing always runs there; the keys are built
	 * later by showKeyBoard.
	 */
	private void init() {
		if (this.llayout_main != null)
			return;
		initConfig();
	}

	/**
	 * 初始化设备配置
	 */
	final void initConfig() {
		// DisplayUtil orientation 2 selects landscape and 1 portrait; any other value leaves
		// orient null.
		int model = DisplayUtil.getOrientation(this.mContext);
		Orientation orient = null;
		if (model == 2)// Configuration.ORIENTATION_LANDSCAPE
			orient = Orientation.Landscape;
		else if (model == 1)// Configuration.ORIENTATION_PORTRAIT
			orient = Orientation.Potrait;
		initParam(orient);
	}

	/**
	 * 初始化keyCell属性
	 */
	private void initParam(Orientation landMode) {
		this.margin = DensityUtil.dipToPx(this.mContext, 9.0F);
		this.cellWidth = DensityUtil.dipToPx(this.mContext, 90.0F);
		this.cellHeight = DensityUtil.dipToPx(this.mContext, 56.5F);

		this.mOrient = landMode;
		int width = ScreenUtil.getScreenWidth(this.mContext);
		int height = ScreenUtil.getScreenHeight(this.mContext);
 
		if (landMode == Orientation.Potrait) {
			if(width > height){
				width = height;
			}
			// Portrait uses the smaller screen side and shrinks cells, keeping their ratio, only
			// when three cells plus four margins overflow it. E.g. margin 9 and cells 90 by 56 px
			// on width 300: 306 > 300, so cellWidth = (300 - 36) / 3 = 88, cellHeight = (int)(88 /
			// 1.607) = 54 and mHeight = 54 * 4 + 9 * 5 = 261.
			if (this.cellWidth * 3 + this.margin * 4 > width) {
				float ratio = this.cellWidth * 1.0F / this.cellHeight;
				this.cellWidth = ((width - this.margin * 4) / 3);
				this.cellHeight= ((int) (this.cellWidth / ratio));
			}
			this.mHeight = (this.cellHeight * 4 + this.margin * 5);
		} else {
			if(width < height){
				width = height;
			}
			// Landscape fits six cells and seven margins across the larger side, with two rows and
			// three margins in height.
			if (this.cellWidth * 6 + this.margin * 7 > width) {
				float ratio = this.cellWidth * 1.0F / this.cellHeight;
				this.cellWidth = ((width - this.margin * 7) / 6);
				this.cellHeight = ((int) (this.cellWidth / ratio));
			}
			this.mHeight = (this.cellHeight * 2 + this.margin * 3);
		}
	}

	/**
	 * 初始化键盘app界面
	 */
	final void initView() {
		// Releases SafeBoardUtil's state and zeroes length, so each rebuild starts with no digits.
		SafeBoardUtil.release();
		this.length = 0;
		this.imgs = SafeBoardUtil.getImages();

		
		
		if (this.llayout_main == null) {
			this.llayout_main = new LinearLayout(this.mContext);
			llayout_main.setOrientation(LinearLayout.VERTICAL);
			// Consuming every touch on the keyboard keeps it from reaching
			// CoverLayout.onTouchEvent, which would cancel.
			llayout_main.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public final boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		} else {
			this.llayout_main.removeAllViews();
		}
		
		loadResource.setBackground(this.llayout_main, -0x3fffffe2);
		
		for (int i = 0; i < this.imgs.length; ++i) {
			KeyCell cell = new KeyCell(this, this.mContext);
			cell.setCellIndex(i);
			cell.setBackgroundImage(this.imgs[i]);

			if (this.mOrient == Orientation.Landscape)
				addInLandLayout(cell, i);
			else
				addInPotraitLayout(cell, i);
		}
	}

	final void onKeyClick(KeyCell paramKeyCell) {
		int cell = paramKeyCell.getCellIndex();
		LogUtil.debug("MobileKeyBoard", "cell == " + cell);

		// A length above 6 is clamped with no callbacks. Otherwise delete needs at least one
		// digit, enter needs exactly six, and a digit key needs fewer than six.
		if (this.length > 6) {
			this.length = 6;
			return;
		}
		if ((cell == -1) && (this.length > 0)) {
			deleteNum(this.length - 1);
			this.length -= 1;
		}else if ((cell == -2)&&(this.length == 6)){
			// Confirm hides the overlay before sending changeType 1 with SafeBoardUtil's strings.
			this.rlayout_cover.setVisibility(View.GONE);
				if (this.mListener != null)
				this.mListener.onStateChanged(getSec(), 1);
				if (this.mMd5Listener != null)
				this.mMd5Listener.onStateChanged(getSec(), getSecMd5(), 1);
		}else if ((cell >= 0)&&(this.length < 6)){
				addNum(this.length, cell);
				this.length += 1;
		}
			// Text callbacks fire after every click that passes the clamp, even one that changed
			// nothing; e.g. enter at length 4 reports ("", 4).
			if (this.mListener != null)
			if (this.length == 6)
				this.mListener.onTextChanged(getSec(), this.length);
			else
				this.mListener.onTextChanged("", this.length);
			if (this.mMd5Listener != null)
			if (this.length == 6)
				this.mMd5Listener.onTextChanged(getSec(), getSecMd5(),
						this.length);
			else
				this.mMd5Listener.onTextChanged("", "", this.length);
			
			// The enter key shows its highlighted image only while six digits are entered.
			if(this.length == 6){
				this.mEnter.setBackgroundImage("n_key_con_highlight_nor.png");
			}else{
				this.mEnter.setBackgroundImage("n_key_con_nor.png");
			}
	
	}

	/**
	 * Removes the entries through SafeBoardUtil.delete and zeroes length, without notifying
	 * listeners or resetting the enter image.
	 */
	public void clear() {
		if (this.length > 6) {
			this.length = 6;
		}
		for (int i = 0; i < this.length; i++)
			SafeBoardUtil.delete(i);
		this.length = 0;
	}

	public void dismissKeyBoard() {
		// isShown is false when the overlay or an ancestor is hidden, so cancel is sent only for a
		// visible keyboard.
		if (this.rlayout_cover.isShown()) {
			this.rlayout_cover.setVisibility(8);
			cancel();
		}
	}

	/**
	 * 返回当前键盘高度
	 */
	public int getHeight() {
		return this.mHeight;
	}

	public boolean ifShown() {
		return this.rlayout_cover.isShown();
	}

	/**
	 * 设置监听事件
	 * 
	 */
	public void setOnChangedWithMD5(
			MobileKeyBoard$KeyChangedListenerWithTwo paramOnKeyChangedListenerWithTwo) {
		// One listener of each kind is held, and a later call replaces it; both kinds may be set
		// at once.
		this.mMd5Listener = paramOnKeyChangedListenerWithTwo;
	}

	public void setOnTextChangeListener(
			MobileKeyBoard$KeyChangedListener paramOnKeyChangedListener) {
		this.mListener = paramOnKeyChangedListener;
	}

	/**
	 * 
	 * @param parent
	 *            根布局
	 * @param topMargin
	 *            距离顶部高度
	 * @return 键盘布局
	 */
	public View showKeyBoard(ViewGroup parent, int topMargin) {
		// Keys are rebuilt and entry is cleared on every show.
		initView();

		if (this.rlayout_cover == null) {
			this.rlayout_cover = new CoverLayout(this, this.mContext);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(-2, -2);
			p.topMargin = topMargin;
			p.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
			this.rlayout_cover.addView(this.llayout_main, p);
		} else {
			((RelativeLayout.LayoutParams) this.llayout_main.getLayoutParams()).topMargin = topMargin;
		}

		
		// The overlay goes into the parent's parent, which must be a ViewGroup; on later shows it
		// is only made visible again.
		if (((ViewGroup) parent.getParent()).indexOfChild(rlayout_cover) == -1) {
			((ViewGroup) parent.getParent()).addView(this.rlayout_cover,
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
		} else {
			this.rlayout_cover.setVisibility(View.VISIBLE);
		}
		return this.llayout_main;
	}
}
