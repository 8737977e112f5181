/*
 * Handles Amazon purchasing SDK callbacks. Once the SDK is available, the observer asks for the
 * user id. Successful consumable purchases by that user are stored in a one-week cache entry, and
 * then the game server is notified. The entry is removed only when the server responds
 * successfully, and an entry's loaded hook sends the notification again.
 */
package com.brarotra.fantasyland.payments.amazon;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.cache.CacheBase;
import com.brarotra.fantasyland.data.cache.CacheManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

class MyObserver extends BasePurchasingObserver
{
	private static final String cacheKey = "amazon_iap";
	private String currentUser;
	
    public MyObserver(HandlerActivity activity)
	{
		super(activity);
	}

	@Override
	public void onSdkAvailable(boolean isSandboxMode)
	{
		PurchasingManager.initiateGetUserIdRequest();
	}

	@Override
	public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse)
	{
        // Any status other than success clears the user, which makes AmazonProcessor.isAvailable
        // return false.
        if (getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL)
        	currentUser = getUserIdResponse.getUserId();
        else
        	currentUser = null;
	}
	
	@Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse) 
    {
    	HandlerActivity activity = HandlerActivity.currentActivity();
    	// Responses for any user other than the one last fetched are ignored.
    	if (purchaseResponse.getUserId().equals(currentUser))
    	{
	    	switch (purchaseResponse.getPurchaseRequestStatus()) 
	        {
		        case SUCCESSFUL:
		        	Receipt receipt = purchaseResponse.getReceipt();
		        	// Only consumable receipts are cached and reported, and failed statuses do
		        	// nothing.
		        	if (receipt.getItemType().equals(Item.ItemType.CONSUMABLE))
		        	{
		        		Cache cache = new Cache(purchaseResponse.getUserId(), receipt.getPurchaseToken());
		        		cache.modify();
		        		notifyServer(activity, cache);
		        	}
		            break;
		        default:            
	    	}
    	}
    }
	
	private static void notifyServer(final HandlerActivity activity, final Cache cache)
	{
		MyAsyncHttpRequest.amazonPurchased(activity, cache.amazonUser, cache.amazonToken, new MyAsyncHttpRequest.Callback()
		{
			@Override
			public void onSuccessResponse(JSONObject response)
			{
				// Because the key is removed only on success, the entry stays cached when the
				// request fails.
				CacheManager.instance.remove(cacheKey);
				CacheManager.instance.save();
				showResult(UIUtility.getString(R.string.order_successfully));
			}
		}).progressStart();
	}
	
	public String getCurrentUser()
	{
		return currentUser;
	}
	
	private static void showResult(final String message)
    {
		// The dialog is posted after 200 ms and is skipped if no activity is current at that
		// moment.
		HandlerActivity.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				HandlerActivity activity = HandlerActivity.currentActivity();
				if (activity != null)
					DialogUtils.notifyDailog(message);
			}
		}, 200);
    }
	
	/** cache purchase request **/
	private static class Cache extends CacheBase
	{
		private static final long serialVersionUID = 1L;

		private String amazonUser;
		private String amazonToken;
		
		public Cache(String amazonUser, String amazonToken)
		{
			this.amazonUser = amazonUser;
			this.amazonToken = amazonToken;
			// 24*60*60*1000 ms is one day, and times 7 gives 604,800,000 ms, which still fits in
			// an int.
			setDuration(24 * 60 * 60 * 1000 * 7); // one week
		}
		
		@Override
		public void loaded()
		{
			notifyServer(HandlerActivity.currentActivity(), this);
		}
		
		@Override
		protected boolean validate()
		{
			// Returns false when either the user or the token is null.
			return amazonUser != null && amazonToken != null;
		}

		@Override
		public String getKey()
		{
			// Every entry uses the same fixed key, which the success callback removes.
			return cacheKey;
		}
	};
}
