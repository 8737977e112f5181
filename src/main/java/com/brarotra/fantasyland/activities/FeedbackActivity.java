package com.brarotra.fantasyland.activities;

import android.content.Intent;
import android.os.Bundle;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.TimedDialog;
import com.brarotra.fantasyland_cn.R;

public class FeedbackActivity extends BasicLayoutActivity {
	private MyWebView webView;
	private ValueCallback filePathCallback;
	
	TimedDialog feedbackDialog = new TimedDialog();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// The result is handed to the pending file chooser only for Choose_image with a
		// successful result and data, and the callback is dropped afterwards so it is answered at
		// most once.
		if (requestCode == DialogUtils.Choose_image && filePathCallback != null && resultCode == RESULT_OK && intent != null) {
			filePathCallback.onReceiveValue(intent.getData());
			filePathCallback = null;
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.feedback_view, R.string.feedback);
		webView = (MyWebView) findViewById(R.id.feedback);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		
		webView.setWebViewClient(new FeedbackWebViewClient(this));
		webView.setWebChromeClient(new FeedbackChromeClient(this));

		String url = HandlerActivity.getConfigValue("act_url");
		webView.loadUrl(url);
		
		// The dialog times out after ten seconds with no completion action, so it closes even if
		// the page never finishes loading.
		feedbackDialog.setTimeout(10f, null);
		feedbackDialog.show();
	}

	/**
	 * Closes the waiting dialog once the page has loaded.
	 */
	static class FeedbackWebViewClient extends WebViewClient {
		private FeedbackActivity activity;

		FeedbackWebViewClient(FeedbackActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			activity.feedbackDialog.hide();
		}
	}

	/**
	 * Lets the page pick a file: the chooser answers through onActivityResult with Choose_image.
	 */
	static class FeedbackChromeClient extends WebChromeClient {
		private FeedbackActivity activity;

		FeedbackChromeClient(FeedbackActivity activity) {
			this.activity = activity;
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			activity.filePathCallback = uploadMsg;
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType(acceptType == null || acceptType.length() == 0 ? "*/*" : acceptType);
			activity.startActivityForResult(Intent.createChooser(intent, null), DialogUtils.Choose_image);
		}
	}
}
