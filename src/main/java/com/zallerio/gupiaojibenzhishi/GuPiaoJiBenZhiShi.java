/*
 * Shows a bundled HTML book from the app's assets in a WebView, with a progress bar, a bottom ad
 * strip and an options menu for zooming, reloading and exiting. Link clicks are rewritten to asset
 * paths when they are relative, and each one is remembered in a static field so that a recreated
 * activity in the same process reopens the last asset page instead of the index. Back walks the
 * page history before it ends the process.
 */
package com.zallerio.gupiaojibenzhishi;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.admogo.AdMogoLayout;
import com.admogo.AdMogoManager;

public class GuPiaoJiBenZhiShi extends Activity {
	private WebView webView;
	private Activity thisActivity=this;
	private static String nowUrl;
	private static WebView nowWebView;
	private String mainURL="file:///android_asset/book/index.htm";
	private String adsmogoID="YOUR_ADSMOGO_ID";
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_PROGRESS); 
        setContentView(R.layout.main);
		
    	webView=findViewById(R.id.webView);
		WebSettings ws=webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);
		ws.setSupportZoom(true);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// WebView reports progress from 0 to 100 but the window's progress bar runs from 0
				// to 10000, so 50 becomes 5000, a half-filled bar.
				thisActivity.setProgress(newProgress * 100); 
			}

		});
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url.startsWith("file")||url.startsWith("http")||url.startsWith("ftp")){}else{url="file:///android_asset/book/"+url;}
				nowUrl=url;
				// On about one click in five, an extra ad layout is laid over the content; any
				// failure while building it is caught and printed so that navigation still
				// proceeds.
				if(Math.random()<=0.2){
					try {  
						AdMogoLayout adMogoLayoutFull = new AdMogoLayout(thisActivity, adsmogoID,6);
			            FrameLayout.LayoutParams paramsFull = new FrameLayout.LayoutParams(  
			            		LayoutParams.WRAP_CONTENT,  
			            		LayoutParams.WRAP_CONTENT  
			            );  
			            thisActivity.addContentView(adMogoLayoutFull, paramsFull); 
			        } catch (Throwable e) {  
			            e.printStackTrace();  
			        }     
			        
					return super.shouldOverrideUrlLoading(view, url); 
				}else{
					return super.shouldOverrideUrlLoading(view, url); 
				}
				
			}
		});
		// The static nowUrl outlives this instance, so only a previously visited asset page is
		// restored; a null or remote URL falls back to the index.
		if(nowUrl!=null&&nowUrl.startsWith("file:///android_asset")){
			
			webView.loadUrl(nowUrl);
		}else{
			
			webView.loadUrl(mainURL);
		}
		
        AdMogoLayout adMogoLayoutCode = new AdMogoLayout(this, adsmogoID);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(  
                LayoutParams.WRAP_CONTENT,  
                LayoutParams.WRAP_CONTENT  
        );  
        params.bottomMargin = 0;
        params.gravity =Gravity.CENTER;
        LinearLayout footer=findViewById(R.id.adLayout);
        footer.addView(adMogoLayoutCode, params);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back steps through the page history first; once there is nothing to go back to, it exits
    	// the process.
    	if(webView.canGoBack() && keyCode ==KeyEvent.KEYCODE_BACK){
    		webView.goBack();
    		return true;
    	}else if(keyCode==KeyEvent.KEYCODE_BACK){
    		
    		System.exit(0);
    		return true;
    	}
    	
    	return super.onKeyDown(keyCode, event);
    }
	protected void onPause() {
		
		nowWebView=webView;
		super.onPause();
	}
	protected void onStop() {
		
		nowWebView=webView;
		super.onStop();
	}
	 @Override  
	    protected void onDestroy() {  
		 AdMogoManager.clear();  
		 nowWebView=null;
	        super.onDestroy();    
	    }  
	 	@Override  
	 	public boolean onCreateOptionsMenu(Menu menu)   
	 	{  
	 		menu.add("放大")
	 		.setIcon(R.drawable.ic_menu_zoom);
	 		menu.add("缩小").setIcon(
	 		R.drawable.ic_menu_search);
	 		menu.add("刷新").setIcon(
	 		R.drawable.ic_menu_refresh);
	 		menu.add("退出").setIcon(
	 		R.drawable.ic_menu_close_clear_cancel);


	 		return super.onCreateOptionsMenu(menu);   
	 	}  

	 	@Override  
	 	public boolean onOptionsItemSelected(MenuItem item)   
	 	{  
	 		
	 		// These titles must match the strings added in onCreateOptionsMenu exactly, or the
	 		// item does nothing here.
	 		if("刷新".equals(item.getTitle())){
	 			webView.reload();
	 		}else if("退出".equals(item.getTitle())){
	 			System.exit(0);
	 		}else if("放大".equals(item.getTitle())){
	 			webView.zoomIn();
	 		}else if("缩小".equals(item.getTitle())){
	 			webView.zoomOut();
	 		}
	 			
	 		return super.onOptionsItemSelected(item);   
	 	}	 
	
	
}
