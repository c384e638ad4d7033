package syrato.joggycoach.Network;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the Twitter authorization page of the "URL" extra, where the user reads the PIN. Back
 * closes it and returns to the PIN dialog of TwitterLoginActivity.
 */
public class TwitterWebViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// Pages the user opens from this one, such as the PIN page after logging in, stay here.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}
}
