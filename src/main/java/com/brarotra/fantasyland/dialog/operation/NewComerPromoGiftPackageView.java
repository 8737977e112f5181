/*
 * Shows the new-player promo boxes as a 2×2 grid of PromoBoxView cells. The constructor builds the
 * cells once, and refresh hands the NewPlayerBox data to the grid with a second argument of 0.
 */
package com.brarotra.fantasyland.dialog.operation;

import android.content.Context;

import com.brarotra.fantasyland.controls.PromoBoxView;
import com.brarotra.fantasyland.controls.grid.GridItem;
import com.brarotra.fantasyland.data.operation.NewPlayerBoxData;
import com.brarotra.fantasyland.data.operation.OnlineActivity;
import com.brarotra.fantasyland_cn.R;

public class NewComerPromoGiftPackageView extends OnlineActivityView {
	
	private GridItem<NewPlayerBoxData, PromoBoxView> promoBoxes;
	
	public NewComerPromoGiftPackageView(Context context, OnlineActivity data) {
		super(context, R.layout.new_comer_promo_gift_package_view, data);
		
		promoBoxes = (GridItem<NewPlayerBoxData, PromoBoxView>) findViewById(R.id.promo_boxes);
		promoBoxes.createItems(new GridItem.Creator<PromoBoxView>() {

			@Override
			public int rowCount() {
				return 2;
			}

			@Override
			public int columnCount() {
				return 2;
			}

			@Override
			public PromoBoxView[][] create() {
				// Builds rowCount() rows of columnCount() fresh views each, four cells in total,
				// all using this view's context.
				PromoBoxView[][] items = new PromoBoxView[rowCount()][];
				for (int i = 0; i < items.length; i++) {
					PromoBoxView[] row = new PromoBoxView[columnCount()];
					items[i] = row;
					for (int j = 0; j < row.length; j++) {
						row[j] = new PromoBoxView(getContext());
					}
				}
				return items;
			}
		});
	}
	
	@Override
	public void refresh(OnlineActivity data) {
		// When the activity or its box data is null, the grid keeps whatever it showed before.
		if (data == null || data.getNewPlayerBox() == null)
			return;
		
		promoBoxes.setData(data.getNewPlayerBox(), 0);
	}
}
