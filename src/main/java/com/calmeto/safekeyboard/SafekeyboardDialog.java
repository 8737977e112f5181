/*
 * Shows a modal dialog with a six-digit numeric keypad, whose digit order can be shuffled, and
 * passes the entered digits to native code for encryption. The constructor copies a library for
 * the device's ABI from assets into app storage, calls NativeJni.load, reads the orientation and
 * fills the key grid. onCreate then builds the whole view tree in code, or uses a custom view, and
 * sizes the window. Resource IDs given through the setters before the dialog is shown replace the
 * drawables built here from gradient layers. Each press goes through onClick, which edits
 * mPassword, redraws the dots and enables confirm at six digits; results and cancels go to the
 * OnPasswordCallback.
 */
package com.calmeto.safekeyboard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Serves as the click listener for the close button and all twelve keys; onClick tells them apart
 * by identity for close and by button text for the others.
 */
public class SafekeyboardDialog extends Dialog implements OnClickListener,
		OnTouchListener {

	/**
	 * Name of the private file in the app files directory that receives the library copy; if a
	 * file with this name exists, copyLib skips copying.
	 */
	private static final String SO = "safekeyboard.so";

	/**
	 * Asset file name under so/<abi>/ that copyLib reads.
	 */
	private static final String LIB = "safekeyboard.lib";

	private Context mContext;
	private Button mBtnClose;
	/**
	 * One dot per digit; its length also sets the maximum password length of six.
	 */
	private ImageView[] mIvPwdPoint;
	/**
	 * Twelve key buttons in creation order; in both layouts the last slot holds the confirm key.
	 */
	private Button[] mBtnPwdKey;
	private OnPasswordCallback mCallback;

	private View mContentView;

	// 密码
	private String mPassword = "";

	private boolean mIsPortrait = true;
	/**
	 * Running index while initView creates keys, used both as the array slot and as the view id.
	 */
	private int mButtonId = 0;
	/**
	 * Row indexes into a color table for createButtonBG, which uses rows state and state+1: normal
	 * uses rows 1–2, BTN_PRESS rows 3–4 and BTN_DISABLE rows 5–6.
	 */
	private static final int BTN_NORMAL = 1;
	private static final int BTN_DISABLE = 5;
	/**
	 * Digits shown on the key grid, by row and column: 4×3 in portrait, 2×6 in landscape; cells
	 * that hold delete or confirm keep a value that is never shown.
	 */
	private int[][] mNumbers;
	/**
	 * Cleared by the first key press of any kind. In change mode, a delete pressed while it is
	 * still set only hides the pre-shown dots.
	 */
	private boolean mIsFirst = true; // 是否修改密码的首次点击
	private boolean mChangePwd = false; // 是否修改密码

	// 自定义资源ID，-1 表示使用默认绘制
	private int mLockResId = -1;
	/**
	 * Each resource ID field is read only in initView, so the setters must be called before the
	 * dialog is first shown.
	 */
	private int mTopBgResId = -1;
	private int mBottomBgResId = -1;
	private int mPwdResId = -1;
	private int mPwdInputResId = -1;
	private int mNumberKeySelectorResId = -1;
	private int mDelKeySelectorResId = -1;
	private int mOkKeySelectorResId = -1;
	private int mCloseSelectorResId = -1;
	private int mNumberKeyColorSelectorResId = -1;
	private int mDelKeyColorSelectorResId = -1;
	private int mOkKeyColorSelectorResId = -1;

	/**
	 * Rows: 0 is the outer border, 1–2 the normal middle and inner fills, 3–4 the pressed fills.
	 * There are no rows 5–6, so disabled states draw from grayColor.
	 */
	private static final int[][] blueColor = { { 0xff338cca, 0xff0463a6 },
			{ 0xffb0e2fb, 0xff0581c1 },
			{ 0xff54bef4, 0xff45b4ed, 0xff2da5e3, 0xff1294d8, 0xff038bd1 },
			{ 0xff86c7e9, 0xff1b8fcb },
			{ 0xff028ad1, 0xff1093d7, 0xff2aa4e2, 0xff46b5ee, 0xff56bff5 } };

	/**
	 * Same row layout as blueColor, plus rows 5–6 for the disabled state.
	 */
	private static final int[][] grayColor = { { 0xff747384, 0xff5a596c },
			{ 0xffffffff, 0xffc9c8cf },
			{ 0xffececee, 0xffe7e7ea, 0xffdfdfe3, 0xffd9d9dd, 0xffd5d5da },
			{ 0xff9f9eaa, 0xff828192 },
			{ 0xff757485, 0xff787787, 0xff7b7a8a, 0xff8c8b9a, 0xff9695a3 },
			{ 0xffececee, 0xffededef },
			{ 0xffd4d4d9, 0xffd8d8dd, 0xffe0e0e3, 0xffe7e7ea, 0xffececee } };

	private static final float RAD = 10;
	/**
	 * 60·√2, about 84.85, passed to setGradientRadius.
	 */
	private static final float RADIUS = (float) (60 * Math.sqrt(2));
	/**
	 * Eight values, one x/y pair per corner in the order top-left, top-right, bottom-right,
	 * bottom-left, as GradientDrawable.setCornerRadii takes them. The TOP and BOTTOM variants
	 * round one edge only, so the two dialog halves meet square.
	 */
	private static final float[] RADII_ROUND = { RAD, RAD, RAD, RAD, RAD, RAD,
			RAD, RAD };
	private static final float[] RADII_ROUND_TOP = { RAD, RAD, RAD, RAD, 0, 0,
			0, 0 };
	private static final float[] RADII_ROUND_BOTTOM = { 0, 0, 0, 0, RAD, RAD,
			RAD, RAD };

	private Window mWindow;
	private static final int BTN_PRESS = 3;

	/**
	 * Order matters: copyLib runs before NativeJni.load. initRandomNumber calls
	 * NativeJni.getRandomKey, so it runs after loading and after mIsPortrait is set, because the
	 * grid shape depends on that flag.
	 */
	public SafekeyboardDialog(Context context, boolean isRandom,
			boolean changePwd) {
		super(context);
		mContext = context;
		mWindow = getWindow();

		// Six dots and twelve keys in either orientation.
		mIvPwdPoint = new ImageView[6];
		mBtnPwdKey = new Button[12];

		this.mChangePwd = changePwd;

		// 加载动态链接库
		copyLib();
		NativeJni.load(context);

		int orientation = context.getResources().getConfiguration().orientation;
		// Only landscape switches to the wide grid; any other value, including undefined, keeps
		// the portrait default.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mIsPortrait = false;
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			mIsPortrait = true;
		}

		initRandomNumber(isRandom);
	}

	/**
	 * 复制动态链接库到应用文件目录
	 */
	private void copyLib() {

		// If a file with this name already exists it is kept as is; a failed copy deletes its
		// partial file, so a later run copies again.
		String[] files = mContext.getFilesDir().list();
		for (String file : files) {
			if (file.equals(SO)) {
				return;
			}
		}

		InputStream is = null;
		FileOutputStream os = null;
		try {
			// The destination opens before the asset, so a missing asset still creates an empty
			// file, which the catch block then deletes.
			os = mContext.openFileOutput(SO, Context.MODE_PRIVATE);
			is = mContext.getAssets().open("so/" + getCPU() + "/" + LIB);

			// Copies in 1 KB chunks; read returns -1 at end of stream, and each write passes only
			// the bytes actually read.
			byte[] buf = new byte[1024];
			int row;
			while ((row = is.read(buf)) != -1) {
				os.write(buf, 0, row);
			}
		} catch (IOException e) {
			e.printStackTrace();
			mContext.deleteFile(SO);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 黑色圆点 (密码输入)
	 */
	private GradientDrawable createBlackPoint() {
		GradientDrawable bgPoint = new GradientDrawable();
		bgPoint = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				0xff444444, 0xff444444 });
		// OVAL makes the solid two-stop gradient a filled circle; initView sizes it to 15dp.
		bgPoint.setShape(GradientDrawable.OVAL);
		return bgPoint;
	}

	/**
	 * 蓝色按钮 LayerDrawable
	 */
	private static StateListDrawable createBlueButtonSelector() {
		// StateListDrawable uses the first entry that matches, so pressed comes before enabled.
		// Otherwise a pressed, enabled button would match enabled and never show the pressed look.
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed },
				createButtonBG(blueColor, BTN_PRESS));
		bg.addState(new int[] { android.R.attr.state_enabled },
				createButtonBG(blueColor, BTN_NORMAL));
		// The disabled look uses grayColor because blueColor has no BTN_DISABLE rows, so the
		// confirm key looks gray until six digits are entered.
		bg.addState(new int[] { -android.R.attr.state_enabled },
				createButtonBG(grayColor, BTN_DISABLE));
		return bg;
	}

	/**
	 * 按钮背景:外边框，内边框（根据状态）
	 * 
	 * @param colorDesc
	 *            颜色数组
	 * @param state
	 *            状态
	 */
	private static LayerDrawable createButtonBG(int[][] colorDesc, int state) {
		// Stacks three rounded rectangles: layer 0 is the border from colorDesc[0], then
		// colorDesc[state] and colorDesc[state+1] inset inside it. For example, BTN_PRESS (3) uses
		// rows 3 and 4; state+1 must be a valid row.
		GradientDrawable[] gd = new GradientDrawable[3];
		gd[0] = new GradientDrawable(Orientation.TOP_BOTTOM, colorDesc[0]);
		gd[0].setShape(GradientDrawable.RECTANGLE);
		gd[0].setGradientRadius(RADIUS);
		gd[0].setCornerRadii(RADII_ROUND);
		gd[1] = new GradientDrawable(Orientation.TOP_BOTTOM, colorDesc[state]);
		gd[1].setShape(GradientDrawable.RECTANGLE);
		gd[1].setGradientRadius(RADIUS);
		gd[1].setCornerRadii(RADII_ROUND);
		gd[2] = new GradientDrawable(Orientation.TOP_BOTTOM,
				colorDesc[state + 1]);
		gd[2].setShape(GradientDrawable.RECTANGLE);
		gd[2].setGradientRadius(RADIUS);
		gd[2].setCornerRadii(RADII_ROUND);

		LayerDrawable bg = new LayerDrawable(gd);
		// Insets are in pixels. The middle layer leaves a 1 px border; the inner one sits 2 px
		// from the sides, 4 px from the top and 3 px from the bottom, so a thicker band of the
		// middle color shows at the top.
		bg.setLayerInset(1, 1, 1, 1, 1);
		bg.setLayerInset(2, 2, 4, 2, 3);

		return bg;
	}

	/**
	 * 关闭按钮
	 */

	private StateListDrawable createCloseIcon(Activity context) {
		// Reads the display density so the embedded PNG bytes decode at the screen's dpi.
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTargetDensity = dm.densityDpi;
		BitmapDrawable normal = new BitmapDrawable(
				BitmapFactory.decodeByteArray(PngCloseNormal.PNG, 0,
						PngCloseNormal.PNG.length, options));
		BitmapDrawable press = new BitmapDrawable(
				BitmapFactory.decodeByteArray(PngClosePress.PNG, 0,
						PngClosePress.PNG.length, options));
		// Pressed is added first so that it wins over enabled.
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed },
				press);
		stateListDrawable.addState(new int[] { android.R.attr.state_enabled },
				normal);
		return stateListDrawable;
	}

	/**
	 * 对话框背景(下部)
	 */
	private LayerDrawable createDialogBGBottom() {
		GradientDrawable[] gd = new GradientDrawable[2];
		gd[0] = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				0xff747384, 0xff5a596c });
		gd[0].setShape(GradientDrawable.RECTANGLE);
		gd[0].setGradientRadius(RADIUS);
		gd[0].setCornerRadii(RADII_ROUND_BOTTOM);
		gd[1] = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				0xff9f9eab, 0xff9f9eab });
		gd[1].setShape(GradientDrawable.RECTANGLE);
		gd[1].setGradientRadius(RADIUS);
		gd[1].setCornerRadii(RADII_ROUND_BOTTOM);
		LayerDrawable rd = new LayerDrawable(gd);
		// Leaves a one-pixel border on every side around the flat fill.
		rd.setLayerInset(1, 1, 1, 1, 1);
		return rd;
	}

	/**
	 * 对话框背景(上部)
	 */
	private LayerDrawable createDialogBGTop() {
		GradientDrawable[] gd = new GradientDrawable[2];
		gd[0] = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				0xffb3b3c3, 0xffa2a2b2 });
		gd[0].setShape(GradientDrawable.RECTANGLE);
		gd[0].setGradientRadius(RADIUS);
		gd[0].setCornerRadii(RADII_ROUND_TOP);
		gd[1] = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				0xFFFAFAFA, 0xffededef });
		gd[1].setShape(GradientDrawable.RECTANGLE);
		gd[1].setGradientRadius(RADIUS);
		gd[1].setCornerRadii(RADII_ROUND_TOP);
		LayerDrawable rd = new LayerDrawable(gd);
		// The bottom inset is 0, so the light fill runs to the lower edge and meets the keypad
		// section with no border line.
		rd.setLayerInset(1, 1, 1, 1, 0);
		return rd;
	}

	/**
	 * 灰色按钮 LayerDrawable
	 */
	private static StateListDrawable createGrayButtonSelector() {
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed },
				createButtonBG(grayColor, BTN_PRESS));
		bg.addState(new int[] { android.R.attr.state_enabled },
				createButtonBG(grayColor, BTN_NORMAL));
		bg.addState(new int[] { -android.R.attr.state_enabled },
				createButtonBG(grayColor, BTN_DISABLE));
		return bg;
	}

	/**
	 * 灰色按钮字体
	 */
	private static ColorStateList createGrayButtonTextSelector() {
		// Pressed text gets one color, and enabled and disabled share another; the first matching
		// state wins, so pressed comes first.
		int[][] states = { { android.R.attr.state_pressed },
				{ android.R.attr.state_enabled },
				{ -android.R.attr.state_enabled } };
		int[] colors = { 0xffffffff, 0xff747384, 0xff747384 };
		ColorStateList csl = new ColorStateList(states, colors);
		return csl;
	}

	/**
	 * 输入框背景
	 */
	private LayerDrawable createInputBoxBG() {
		GradientDrawable[] gd = new GradientDrawable[3];
		gd[0] = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				0xffb3b3c3, 0xffa2a2b2 });
		gd[0].setShape(GradientDrawable.RECTANGLE);
		gd[0].setGradientRadius(RADIUS);
		gd[0].setCornerRadii(RADII_ROUND);
		gd[1] = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				0xffdedee2, 0xfff5f5f6 });
		gd[1].setShape(GradientDrawable.RECTANGLE);
		gd[1].setGradientRadius(RADIUS);
		gd[1].setCornerRadii(RADII_ROUND);
		gd[2] = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {
				0xffffffff, 0xffffffff });
		gd[2].setShape(GradientDrawable.RECTANGLE);
		gd[2].setGradientRadius(RADIUS);
		gd[2].setCornerRadii(RADII_ROUND);
		LayerDrawable rd = new LayerDrawable(gd);
		rd.setLayerInset(1, 1, 1, 1, 1);
		// The white face sits 3 px from the sides and bottom and 6 px from the top, leaving a
		// deeper band at the top.
		rd.setLayerInset(2, 3, 6, 3, 3);
		return rd;
	}

	/**
	 * 获得cpu信息
	 */
	private String getCPU() {
		// Checks run in order, so an ABI such as x86_64 maps to x86, and one that matches nothing,
		// such as arm64-v8a, falls back to armeabi. The result names the asset folder that copyLib
		// reads.
		String cpuAbi = Build.CPU_ABI;
		if (cpuAbi.contains("mips")) {
			return "mips";
		} else if (cpuAbi.contains("x86")) {
			return "x86";
		} else if (cpuAbi.contains("armeabi-v7a")) {
			return "armeabi-v7a";
		} else {
			return "armeabi";
		}
	}

	/**
	 * 初始化随机数
	 */
	private void initRandomNumber(boolean isRandom) {

		// Fetched even when isRandom is false; the shuffle loop needs at least ten entries.
		int[] keys = NativeJni.getRandomKey();

		if (mIsPortrait) { // 竖屏
			// The fixed portrait layout puts 1–9 in three rows. The fourth row is zeros, and its
			// middle cell becomes the 0 key between delete and confirm.
			mNumbers = new int[][] { { 1, 2, 3 }, { 4, 5, 6 }, { 7, 8, 9 },
					new int[3] };
		} else {
			// Landscape rows hold 1–5, then 6–9 and 0. The sixth column holds delete and confirm,
			// so the zeros there are never shown.
			mNumbers = new int[][] { { 1, 2, 3, 4, 5, 0 }, { 6, 7, 8, 9, 0, 0 } };
		}

		int index = 0;
		if (isRandom) {
			// Fills cells row by row from keys; index stops at 9, so only keys[0..9] are used.
			// Portrait trace: cells 0–8 get keys[0..8], and cell 9 (the delete slot) plus cells
			// 10–11 get keys[9], so the shown key at (3,1) reads keys[9]. Landscape fills 2×5 = 10
			// cells with keys[0..9] and leaves column 5 as it was.
			for (int i = 0; mIsPortrait ? i < 4 : i < 2; i++) {
				for (int j = 0; mIsPortrait ? j < 3 : j < 5; j++) {
					mNumbers[i][j] = keys[index];
					index = (index < 9) ? ++index : index;
				}
			}
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {

		// Builds a vertical root with a top section (title row, close button, dots) and a bottom
		// section of key rows. Each resource ID that is set replaces the matching drawable built
		// here.
		LinearLayout contentLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(contentParams);

		LinearLayout topLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if (mTopBgResId != -1) {
			topLayout.setBackgroundResource(mTopBgResId);
		} else {
			topLayout.setBackgroundDrawable(createDialogBGTop());
		}
		topLayout.setOrientation(LinearLayout.VERTICAL);

		contentLayout.addView(topLayout, topLayoutParams);

		// ------------- 标题上部容器 -----------------------------------------------
		RelativeLayout topRlayout = new RelativeLayout(mContext);
		LinearLayout.LayoutParams topRlayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		topRlayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		topLayout.addView(topRlayout, topRlayoutParams);

		// ---------- 标题linearlayout -------
		LinearLayout titleLayout = new LinearLayout(mContext);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The title is centered only in portrait; in landscape the dots share its row, so it stays
		// at the left.
		if (mIsPortrait) {
			titleParams.addRule(RelativeLayout.CENTER_IN_PARENT,
					RelativeLayout.TRUE);
		}
		topRlayout.addView(titleLayout, titleParams);

		// ---------- 锁图片 -------
		ImageView ivLock = new ImageView(mContext);
		if (mLockResId != -1) {
			ivLock.setImageResource(mLockResId);
		}else {
			// With no lock resource, the ImageView has no image and is disabled.
			ivLock.setEnabled(false);
		}
		LinearLayout.LayoutParams ivLockParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivLockParams.gravity = Gravity.CENTER_VERTICAL;
		if (mIsPortrait) {
			ivLockParams.topMargin = dip2px(5);
		} else {
			ivLockParams.topMargin = dip2px(5);
		}
		titleLayout.addView(ivLock, ivLockParams);

		// ---------- 请您输入银行密码 -------
		TextView tvTitle = new TextView(mContext);
		tvTitle.setText("请输入银行取款密码");
		tvTitle.setTextColor(Color.parseColor("#747384"));
		tvTitle.setTextSize(18);
		LinearLayout.LayoutParams tvTitleParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvTitleParams.gravity = Gravity.CENTER_VERTICAL;
		tvTitleParams.leftMargin = dip2px(10);
		ivLockParams.gravity = Gravity.CENTER_VERTICAL;
		if (mIsPortrait) {
			tvTitleParams.topMargin = dip2px(5);
		} else {
			tvTitleParams.topMargin = dip2px(5);
		}
		titleLayout.addView(tvTitle, tvTitleParams);

		// ------------- 关闭按钮 ---------------------------------------------------
		mBtnClose = new Button(mContext);
		if (mCloseSelectorResId != -1) {
			mBtnClose.setBackgroundResource(mCloseSelectorResId);
		} else {
			// The cast requires mContext to be an Activity whenever no close selector is set.
			mBtnClose.setBackgroundDrawable(createCloseIcon((Activity) mContext));
		}
		mBtnClose.setOnClickListener(this);
		RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(
				dip2px(30), dip2px(30));
		closeBtnParams.rightMargin = dip2px(5);
		closeBtnParams.topMargin = dip2px(5);
		closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.TRUE);
		topRlayout.addView(mBtnClose, closeBtnParams);

		// ------------- 密码输入框 ---------------------------

		LinearLayout pointsLineaerLayout = new LinearLayout(mContext);
		pointsLineaerLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams pointsLineaerLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (mIsPortrait) {
			pointsLineaerLayoutParams.topMargin = dip2px(15);
			pointsLineaerLayoutParams.bottomMargin = dip2px(15);
		} else {
			pointsLineaerLayoutParams.topMargin = dip2px(15);
			pointsLineaerLayoutParams.bottomMargin = dip2px(15);
		}

		// Portrait gives the dots their own centered line under the title; landscape appends them
		// to the title row to save height.
		if (mIsPortrait) {
			pointsLineaerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			topLayout.addView(pointsLineaerLayout, pointsLineaerLayoutParams);
		} else {
			pointsLineaerLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			titleLayout.addView(pointsLineaerLayout, pointsLineaerLayoutParams);
		}

		for (int i = 0; i < mIvPwdPoint.length; i++) {
			RelativeLayout pwdBoxLayout = new RelativeLayout(mContext);
			if (mPwdResId != -1) {
				pwdBoxLayout.setBackgroundResource(mPwdResId);
			} else {
				pwdBoxLayout.setBackgroundDrawable(createInputBoxBG());
			}
			LinearLayout.LayoutParams pwdBoxLayoutParams = new LinearLayout.LayoutParams(
					dip2px(30), dip2px(30));
			pwdBoxLayoutParams.leftMargin = dip2px(5);
			pwdBoxLayoutParams.rightMargin = dip2px(5);
			pointsLineaerLayout.addView(pwdBoxLayout, pwdBoxLayoutParams);

			mIvPwdPoint[i] = new ImageView(mContext);
			if (mPwdInputResId != -1) {
				mIvPwdPoint[i].setImageResource(mPwdInputResId);
			} else {
				mIvPwdPoint[i].setImageDrawable(createBlackPoint());
			}
			// In change-password mode all six dots start visible even though mPassword is empty.
			// Confirm stays disabled because setPwdPoint has not run yet.
			mIvPwdPoint[i].setVisibility((mChangePwd) ? View.VISIBLE
					: View.INVISIBLE);
			RelativeLayout.LayoutParams ivPwdPointParams = new RelativeLayout.LayoutParams(
					dip2px(15), dip2px(15));
			ivPwdPointParams.addRule(RelativeLayout.CENTER_IN_PARENT,
					RelativeLayout.TRUE);
			pwdBoxLayout.addView(mIvPwdPoint[i], ivPwdPointParams);
		}

		// ------------- 密码键盘 ---------------------------

		LinearLayout bottomLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if (mBottomBgResId != -1) {
			bottomLayout.setBackgroundResource(mBottomBgResId);
		} else {
			bottomLayout.setBackgroundDrawable(createDialogBGBottom());
		}
		bottomLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.addView(bottomLayout, bottomLayoutParams);

		// Rows and columns follow the orientation, 4×3 or 2×6, which makes twelve buttons either
		// way to fill mBtnPwdKey.
		for (int i = 0; mIsPortrait ? i < 4 : i < 2; i++) {

			LinearLayout lineLayout = new LinearLayout(mContext);
			// The first and last rows get 5dp on their outer edge and 2dp toward their neighbours,
			// so the gap between two rows adds up to 4dp.
			if (i == 0) {
				lineLayout.setPadding(dip2px(5), dip2px(5), dip2px(5),
						dip2px(2));
			} else if (mIsPortrait ? i == 3 : i == 1) {
				lineLayout.setPadding(dip2px(5), dip2px(2), dip2px(5),
						dip2px(5));
			} else {
				lineLayout.setPadding(dip2px(5), dip2px(2), dip2px(5),
						dip2px(2));
			}
			LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Weight 1 lets rows share the height evenly; cells below use weight 1 to share the
			// width.
			lineLayoutParams.weight = 1;
			lineLayout.setOrientation(LinearLayout.HORIZONTAL);

			for (int j = 0; mIsPortrait ? j < 3 : j < 6; j++) {

				RelativeLayout lRlayout = new RelativeLayout(mContext);
				lRlayout.setPadding(dip2px(5), 0, dip2px(5), 0);
				LinearLayout.LayoutParams lRlayoutParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lRlayoutParams.weight = 1;
				lineLayout.addView(lRlayout, lRlayoutParams);

				// mButtonId is not reset here, so slots 0–11 fill once per instance. The last slot
				// made is the confirm key in both layouts, which setPwdPoint relies on.
				mBtnPwdKey[mButtonId] = new Button(mContext);
				mBtnPwdKey[mButtonId].setId(mButtonId);
				mBtnPwdKey[mButtonId].setOnClickListener(this);
				RelativeLayout.LayoutParams pwdKeyParams = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

				// 删除
				if ((mIsPortrait ? i == 3 && j == 0 : i == 0 && j == 5)) {
					mBtnPwdKey[mButtonId].setText("删除");
					mBtnPwdKey[mButtonId].setTextSize(20);
					if (mDelKeyColorSelectorResId != -1) {
						mBtnPwdKey[mButtonId]
								.setTextColor(mContext.getResources().getColorStateList(mDelKeyColorSelectorResId));
					} else {
						mBtnPwdKey[mButtonId]
								.setTextColor(createGrayButtonTextSelector());
					}

					if (mDelKeySelectorResId != -1) {
						mBtnPwdKey[mButtonId]
								.setBackgroundResource(mDelKeySelectorResId);
					} else {
						mBtnPwdKey[mButtonId]
								.setBackgroundDrawable(createGrayButtonSelector());
					}
				} else if (mIsPortrait ? i == 3 && j == 2 : i == 1 && j == 5) {
					// 确认

					mBtnPwdKey[mButtonId].setText("确认");
					mBtnPwdKey[mButtonId].setTextSize(20);
					mBtnPwdKey[mButtonId].setTextColor(Color.WHITE);
					// Confirm starts disabled; only setPwdPoint enables it, once six digits exist.
					mBtnPwdKey[mButtonId].setEnabled(false);
					if (mOkKeySelectorResId != -1) {
						mBtnPwdKey[mButtonId]
								.setBackgroundResource(mOkKeySelectorResId);
					} else {
						mBtnPwdKey[mButtonId]
								.setBackgroundDrawable(createBlueButtonSelector());
					}
				} else {
					// 数字
					mBtnPwdKey[mButtonId].setText(mNumbers[i][j] + "");
					// The label set just above is the value onClick appends, so a digit key's text
					// is its only link to its value.
					mBtnPwdKey[mButtonId].setTextSize(20);
					if (mNumberKeyColorSelectorResId != -1) {
						mBtnPwdKey[mButtonId]
								.setTextColor(mContext.getResources().getColorStateList(mNumberKeyColorSelectorResId));
					} else {
						mBtnPwdKey[mButtonId]
								.setTextColor(createGrayButtonTextSelector());
					}

					if (mNumberKeySelectorResId != -1) {
						mBtnPwdKey[mButtonId].setBackgroundResource(mNumberKeySelectorResId);
					} else {
						mBtnPwdKey[mButtonId]
								.setBackgroundDrawable(createGrayButtonSelector());
					}
				}
				pwdKeyParams.addRule(RelativeLayout.CENTER_IN_PARENT,
						RelativeLayout.TRUE);
				lRlayout.addView(mBtnPwdKey[mButtonId], pwdKeyParams);
				mButtonId++;
			}
			bottomLayout.addView(lineLayout, lineLayoutParams);
		}

		this.setContentView(contentLayout);
	}

	/**
	 * 设置对话框特征
	 */
	private void setDialogFeature() {
		// requestFeature must come before the window gets content, which is why onCreate calls
		// this before any setContentView.
		mWindow.requestFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the area outside the rounded corners show through.
		mWindow.setBackgroundDrawableResource(android.R.color.transparent);
	}

	/**
	 * 设置对话框大小
	 */
	@SuppressWarnings("deprecation")
	private void setDialogScale(double scaleWidth, double scaleHeight) {
		Display d = mWindow.getWindowManager().getDefaultDisplay();
		LayoutParams lp = mWindow.getAttributes();
		// Fractions of the full display size in pixels: a 1080×1920 portrait display with 0.85 and
		// 0.55 gives width 918 and height 1056.
		lp.height = (int) (d.getHeight() * scaleHeight);
		lp.width = (int) (d.getWidth() * scaleWidth);
		mWindow.setAttributes(lp);
	}

	/**
	 * 设置密码点
	 */
	private void setPwdPoint(int currentPointCount) {
		// Shows the first currentPointCount dots; for example, 3 shows dots 0–2 and hides dots
		// 3–5.
		for (int i = 0; i < mIvPwdPoint.length; i++) {
			if (i < currentPointCount) {
				mIvPwdPoint[i].setVisibility(View.VISIBLE);
			} else {
				mIvPwdPoint[i].setVisibility(View.INVISIBLE);
			}
		}
		// The last key slot, confirm, is enabled only while the sixth dot shows, which means
		// exactly six digits have been entered.
		if (mIvPwdPoint[mIvPwdPoint.length - 1].getVisibility() == View.VISIBLE) {
			mBtnPwdKey[mBtnPwdKey.length - 1].setEnabled(true);
		} else {
			mBtnPwdKey[mBtnPwdKey.length - 1].setEnabled(false);
		}
	}

	@Override
	public void cancel() {
		// Runs on a back press and on other cancel paths; the callback must be set before any of
		// them happens.
		super.cancel();
		mCallback.onCancel();
	}

	public int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// Rounds half up for positive values: 5dp at density 2.75 is 13.75 + 0.5, which truncates
		// to 14 px.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onClick(View v) {

		// Every view given this listener is a Button, so the cast holds.
		Button btn = (Button) v;

		if (v == mBtnClose) {

			// 关闭软键盘
			dismiss();
			// dismiss does not go through cancel, so onCancel is reported once here.
			mCallback.onCancel();

		} else if (btn.getText().toString().equals("确认")) { // 确定

			// 加密
			String encrypt = NativeJni.encrypt(mPassword);
			// Reports the string encrypted by native code and the digit count. This branch is
			// reached only through the enabled confirm key, so the count is six.
			mCallback.onPasswordEncryptFinish(encrypt, mPassword.length());

			// 清空密码
			mPassword = null;

			// 关闭软键盘
			dismiss();

		} else if (btn.getText().toString().equals("删除")) { // 删除

			// In change mode, the first delete before any digit only hides the six placeholder
			// dots; mPassword is already empty.
			if (mIsFirst && mChangePwd) {

				setPwdPoint(0);
				mIsFirst = false;

			} else {

				// Delete on empty input does nothing.
				if (mPassword.length() > 0) {
					mPassword = mPassword.substring(0, mPassword.length() - 1);
					// 设置密码位数
					setPwdPoint(mPassword.length());
				}
			}
		} else { // 数字
			// Appends the key label while there are fewer than six digits and ignores presses
			// beyond that. Any digit ends the first-press state, so a later delete removes a real
			// digit.
			if (this.mPassword.length() < mIvPwdPoint.length) {
				this.mPassword += btn.getText().toString();
				mIsFirst = false;
				// 设置密码位数
				setPwdPoint(mPassword.length());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 对话框特征
		setDialogFeature();

		// A custom view replaces the built layout entirely, so the keys, dots and close button are
		// never created.
		if (mContentView != null) {
			setContentView(mContentView);
		} else {
			initView();
		}

		// 对话框大小
		if (mIsPortrait) {
			// Portrait takes a larger share of the screen height than landscape.
			setDialogScale(0.85, 0.55);
		} else {
			setDialogScale(0.85, 0.45);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true reports the touch as consumed.
		return true;
	}

	public int px2dip(float pxValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		// The inverse of dip2px: 45 px at density 3 gives 15 + 0.5, which truncates to 15 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	public int px2sp(float pxValue) {
		// Uses scaledDensity, which includes the user's font-size setting, unlike the dp helpers.
		final float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * 设置背景
	 */
	public void setBg(int topResid, int bottomResid) {
		// Takes effect only if called before onCreate builds the view.
		this.mTopBgResId = topResid;
		this.mBottomBgResId = bottomResid;
	}

	/**
	 * 设置关闭按钮对应值
	 */
	public void setCloseSelectorBg(int resid) {
		this.mCloseSelectorResId = resid;
	}

	/**
	 * 设置自定义视图
	 */
	public void setCustomView(View view) {
		// A non-null view makes onCreate skip initView.
		this.mContentView = view;
	}

	/**
	 * 设置键盘键值颜色 ColorSelector
	 */
	public void setKeyColorSelector(int numberKeyResId, int delKeyResId, int okKeyResId) {
		this.mNumberKeyColorSelectorResId = numberKeyResId;
		this.mDelKeyColorSelectorResId = delKeyResId;
		this.mOkKeyColorSelectorResId = okKeyResId;
	}

	/**
	 * 设置键盘背景 layerList
	 */
	public void setKeySelector(int numberKeyResId, int delKeyResId, int okKeyResId) {
		this.mNumberKeySelectorResId = numberKeyResId;
		this.mDelKeySelectorResId = delKeyResId;
		this.mOkKeySelectorResId = okKeyResId;
	}

	/**
	 * 设置锁图标
	 */
	public void setLock(int resid) {
		this.mLockResId = resid;
	}

	/**
	 * 设置回调
	 */
	public void setPasswordCallback(OnPasswordCallback callback) {
		// Must be set before the dialog can be closed, cancelled or confirmed, since all three
		// call it.
		this.mCallback = callback;
	}

	/**
	 * 设置密码框背景
	 */
	public void setPwdBg(int pwdResid, int pwdInputResid) {
		this.mPwdResId = pwdResid;
		this.mPwdInputResId = pwdInputResid;
	}

	public int sp2px(float spValue) {
		final float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
		// 12 sp at scaledDensity 3 gives 36 + 0.5, which truncates to 36 px.
		return (int) (spValue * fontScale + 0.5f);
	}

}
