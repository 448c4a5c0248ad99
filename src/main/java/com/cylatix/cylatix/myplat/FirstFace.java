/*
 * Shows a full-screen splash image from the assets and acts on the launch intent's isSwith extra:
 * it goes straight into StreetballActivity, shows a network warning, or waits for a tap that gates
 * the game behind a points balance. A tap on the splash repeats that choice. Code "1" starts the
 * game, "2" and "3" run dianjinJifen, and "4" to "6" open dialogs that lead to the offer wall or
 * close the screen. dianjinJifen and handleData share state through the "data" preferences file:
 * jin_coin holds the last balance below the price, and jin_isAct records that the price was paid,
 * after which taps go straight to the game.
 */
package com.cylatix.cylatix.myplat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renlara.sdk.RenlaraPopupAd;
import com.renlara.sdk.RenlaraPopupAdListener;
import com.melverex.streetball.StreetballActivity;
import com.norvania.dianjinweb.DianJinPlatform;
import com.norvania.dianjinweb.listener.ConsumeListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class FirstFace extends Activity
{
	/**
	 * Splash background decoded in onCreate; it stays null if the asset can't be opened or
	 * decoded, and the BitmapDrawable is still built from it.
	 */
	private Bitmap bg;
	/**
	 * Opened in onCreate on the private "data" file; dianjinJifen and handleData read and write
	 * it, so neither may run before onCreate has set it.
	 */
	private SharedPreferences sp;
	/**
	 * Copy of the stored jin_isAct flag, read again on each dianjinJifen call; true means the
	 * price was paid once and the gate no longer applies.
	 */
	private boolean jin_isAct;
	/**
	 * Balance shown in the gate dialog; handleData stores a new value only when the balance is
	 * above zero and below JIN_NEED_COIN.
	 */
	private float jin_coin;
	/**
	 * Price of the game in points; handleData compares the balance against it and asks to spend
	 * exactly this many.
	 */
	private int JIN_NEED_COIN = 75;
	private LinearLayout splash;
	/**
	 * Launch code set in onCreate and compared as a string by onCreate, the splash click handler
	 * and onKeyDown; a null or unknown value makes a tap do nothing.
	 */
	private String isSwith;
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Runs the points gate. When the stored flag is unset, it first refreshes the balance, which
	 * may spend the price or update jin_coin. It then shows a dialog with the price and jin_coin
	 * whose only button opens the offer wall. When the flag is set, it starts the game and closes
	 * this screen.
	 */
	public void dianjinJifen()
	{
		jin_isAct = sp.getBoolean("jin_isAct", false);
        jin_coin = sp.getFloat("jin_coin", 0f);
        // The flag is read before getAndHandleBalance runs, so even a spend that succeeds at once
        // leaves this call showing the dialog; a later call reads the stored true and starts the
        // game.
        if(!jin_isAct){
        	 // Runs before the message is built, so a balance below the price updates jin_coin
        	 // first. For example, a stored 0 and a balance of 40 make the dialog say 40, while a
        	 // balance of 80 leaves jin_coin as it was and tries to spend 75.
        	 getAndHandleBalance();
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setTitle("温馨提示");
            builder.setIcon(android.R.drawable.ic_popup_reminder);
			builder.setMessage("      尊敬的用户，开启游戏仅需要"+JIN_NEED_COIN+"个积分，您当前有"+jin_coin+"个积分，可通过安装精品应用开启游戏，开启后可永久免费使用");
			builder.setPositiveButton("免费获取积分",  new DialogInterface.OnClickListener() {
				 
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DianJinPlatform.showOfferWall(FirstFace.this);
			}
			});
			AlertDialog ad = builder.create();
			ad.show();
        } else {
        	// Same hand-off as onCreate's code "1": the bundle carries the fixed theData string,
        	// and finish takes this screen off the back stack.
        	Intent intent=new Intent(this, StreetballActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("theData", "ljqhton_idmsoptor_wei");
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
        }


	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // A popup ad is requested on every creation; both listener callbacks are empty, so an ad
	    // failure does not change the flow below.
	    RenlaraPopupAd.prepareAndOpen(FirstFace.this, new RenlaraPopupAdListener() {
		     @Override 
		     public void onError(int errorCode, String errorMessage) {
		     } 
		     @Override 
		     public void onSucceed() {
		     } 
		    });	
	   	sp = getSharedPreferences("data", MODE_PRIVATE);
	    Window window = getWindow();
	    // requestWindowFeature has to come before setContentView, which is why the layout is built
	    // and set only after it.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	    WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    try {
	    	// A failed open is only logged, and decodeStream can also yield null, so bg may be
	    	// null below.
	    	InputStream bgFile = getAssets().open("mybg.jpg");
	    	bg = BitmapFactory.decodeStream(bgFile);
	    	bgFile.close();
	     
	    } catch (IOException e) {
			e.printStackTrace();
		}
	    // The layout fills the window and carries the click listener, so a tap anywhere on the
	    // splash runs the code decision again.
	    splash = new LinearLayout(this);
	    splash.setLayoutParams(new LinearLayout.LayoutParams(
	    ViewGroup.LayoutParams.FILL_PARENT,
	    ViewGroup.LayoutParams.FILL_PARENT));
	    splash.setBackgroundDrawable(new BitmapDrawable(bg));
	    setContentView(splash);
	    // isSwith sets both what happens now and what a later tap on the splash does. A launch
	    // without it, as from the home screen, takes "2", the points gate.
	    isSwith = getIntent().hasExtra("isSwith") ? getIntent().getStringExtra("isSwith") : "2";
	    // Code "1" leaves at once; "4" to "6" only show a toast here and wait for a tap; "2" and
	    // "3" show nothing until tapped.
	    if("1".equals(isSwith)){
		   	Intent intent=new Intent(this, StreetballActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("theData", "ljqhton_idmsoptor_wei");
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
	    } else if("4".equals(isSwith)){
	    	Toast toast = Toast.makeText(getApplicationContext(), "当前网络有故障,请稍后再试!", Toast.LENGTH_LONG);
		    toast.show();	
	    } else if("5".equals(isSwith)){
	    	Toast toast = Toast.makeText(getApplicationContext(), "网络验证失败,请重新启动应用!",  Toast.LENGTH_LONG);
		    toast.show();
	    } else if("6".equals(isSwith)){
	    	Toast toast = Toast.makeText(getApplicationContext(), "请连接到wifi,否则部分数据可能无法获取!",  Toast.LENGTH_LONG);
		    toast.show();
	    }
	    // Reads isSwith when tapped. "2" and "3" take the same path, and "4" and "5" differ only
	    // in their message.
	    splash.setOnClickListener(new View.OnClickListener(){
	    	
			@Override
			public void onClick(View arg0) {
				if("1".equals(isSwith)){
				   	Intent intent=new Intent(FirstFace.this, StreetballActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("theData", "ljqhton_idmsoptor_wei");
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
			    } else if("2".equals(isSwith)){
			    	dianjinJifen();
			    } else if("3".equals(isSwith)){
			    	dianjinJifen();
			    } else if("4".equals(isSwith)){
			    	AlertDialog.Builder builder = new AlertDialog.Builder(FirstFace.this);
		        	builder.setTitle("温馨提示");
					builder.setMessage("      您好，当前网络有故障,请稍后再试!");
					builder.setPositiveButton("精品应用",  new DialogInterface.OnClickListener() {
						 
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DianJinPlatform.showOfferWall(FirstFace.this);
					}
					});
					AlertDialog ad = builder.create();
					ad.show();
			    } else if("5".equals(isSwith)){
			    	AlertDialog.Builder builder = new AlertDialog.Builder(FirstFace.this);
		        	builder.setTitle("温馨提示");
					builder.setMessage("      您好，网络验证失败,请重新启动应用!");
					builder.setPositiveButton("精品应用",  new DialogInterface.OnClickListener() {
						 
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DianJinPlatform.showOfferWall(FirstFace.this);
					}
					});
					AlertDialog ad = builder.create();
					ad.show();
			    } else if("6".equals(isSwith)){
			    	AlertDialog.Builder builder = new AlertDialog.Builder(FirstFace.this);
		        	builder.setTitle("温馨提示");
					builder.setMessage("      您好，请连接到wifi,否则部分数据可能无法获取!");
					// For code "6" the positive button closes this screen, and the negative one
					// opens the offer wall.
					builder.setPositiveButton("退出重启",  new DialogInterface.OnClickListener() {
						 
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FirstFace.this.finish();
					}
					});					
					builder.setNegativeButton("小编推荐",  new DialogInterface.OnClickListener() {
						 
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DianJinPlatform.showOfferWall(FirstFace.this);
						}
						});
					AlertDialog ad = builder.create();
					ad.show();	
			    }	    
			}
	    	
	    });
	}
	
	/**
	 * Takes over the back key: it shows an exit confirmation and returns true so the system does
	 * not also close the activity; any other key gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	// Unless the code is "1", an ad is requested when the dialog opens and again on either
	    	// button, so one back press followed by a choice requests two ads.
	    	if(!"1".equals(isSwith)){
	    		RenlaraPopupAd.prepareAndOpen(FirstFace.this, new RenlaraPopupAdListener() {
	    		     @Override 
	    		     public void onError(int errorCode, String errorMessage) {
	    		     } 
	    		     @Override 
	    		     public void onSucceed() {
	    		     } 
	    		    });			    	
	    	}
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setTitle("温馨提示");
			builder.setMessage("您好，您确定要退出吗？");
			builder.setPositiveButton("确定", /*确定按钮的监听*/new DialogInterface.OnClickListener() {
	        @Override
	             public void onClick(DialogInterface dialog, int whichButton) {
				if(!"1".equals(isSwith)){
					RenlaraPopupAd.prepareAndOpen(FirstFace.this, new RenlaraPopupAdListener() {
				    		     @Override 
				    		     public void onError(int errorCode, String errorMessage) {
				    		     } 
				    		     @Override 
				    		     public void onSucceed() {
				    		     } 
				    		    });
				}
			    // Closes the activity after the ad request; the cancel button only requests an ad
			    // and keeps the screen.
			    finish();
	             }
	         });
			builder.setNegativeButton("取消", /*取消按钮的监听*/new DialogInterface.OnClickListener(){
	        	@Override
	            public void onClick(DialogInterface dialog, int whichButton){
	        		if(!"1".equals(isSwith)){
			    	RenlaraPopupAd.prepareAndOpen(FirstFace.this, new RenlaraPopupAdListener() {
			    		     @Override 
			    		     public void onError(int errorCode, String errorMessage) {
			    		     } 
			    		     @Override 
			    		     public void onSucceed() {
			    		     } 
			    		    });	
	        		}
	            }
	         });
			AlertDialog ad = builder.create();
			ad.show();
	        return true;
	    }else {
	        return super.onKeyDown(keyCode, event);
	    } 
	}
    /**
     * Sends a POST with no body to the given URL and returns the response body as a string. It
     * returns an empty string on a non-200 status, a missing entity or any exception, including a
     * malformed URL. Both the connect and the read timeout are 8000 ms.
     */
    public String getServiceDate(String url){
    		String result="";
    		int timeout =8000 ;
    		HttpParams httpParameters = new BasicHttpParams();
    		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
    		HttpConnectionParams.setSoTimeout(httpParameters, timeout);
    		HttpClient client = new DefaultHttpClient(httpParameters);
    		// 需要发送的URI资源URI. 类型:String
    		try {
    			HttpPost request = new HttpPost(new URI(url));
    			// 发起HTTP请求
    			HttpResponse response = client.execute(request);
				if (response.getStatusLine().getStatusCode() == 200) {// 网络状态正常（HTTP协议状态码）
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						result =  EntityUtils.toString(entity);
					}
				}
			} catch (Exception e) {
			    e.printStackTrace();
			}
			// Reached on every path because the catch does not return, so the client's connections
			// are shut down before the result is handed back.
			client.getConnectionManager().shutdown();
		return result;
	}
    /**
     * Joins the stream's lines with no separator, so "a\nb" becomes "ab"; an IOException stops the
     * reading and returns the text read so far.
     */
    String inputStream2String(InputStream inputStream){ 
    	    BufferedReader in = new BufferedReader(new InputStreamReader(inputStream)); 
    	    StringBuffer buffer = new StringBuffer(); 
    	    String line = ""; 
    	    try { 
    	      while ((line = in.readLine()) != null){ 
    	        buffer.append(line); 
    	      } 
    	    } catch (IOException e) { 
    	      e.printStackTrace(); 
    	    } 
    	    return buffer.toString(); 
   }
    /**
     * Joins lines the same way as inputStream2String and closes the reader after the last line; on
     * an IOException it returns the partial text.
     */
    private String inputStream2String2(InputStream inputStream) {  
    	    BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));  
    	    StringBuffer buffer = new StringBuffer();  
    	    String line = "";  
    	    try {  
    	        while ((line = in.readLine()) != null) {  
    	            buffer.append(line);  
    	        }  
    	        in.close();
    	    } catch (IOException e) {  
    	        e.printStackTrace();  
    	    }  
    	    return buffer.toString();  
    }
    /**
     * Reads a whole asset as one string through inputStream2String2, so its line breaks are lost.
     * It gives null when the asset can't be opened.
     */
    public String getSer(String file){
       	InputStream getFile = null;
       	 try {
			getFile = getAssets().open(file);
		} catch (IOException e) {
			Log.i("Tong1", "getSetTime Exception");
			e.printStackTrace();
			return null;
		}
       return inputStream2String2(getFile);
    }
    /**
     * 获取点金平台的积分余额，并进行处理
     */
    private void getAndHandleBalance(){
       // The balance is the call's return value and is handed on at once; handleData ignores zero
       // or less.
       float jinBalance = DianJinPlatform.getBalance(this);  //获取点金平台返回的积分
       handleData(jinBalance);
    }
    /**
     * 游戏数据处理逻辑
     * @param jinBalance	点金平台返回给游戏的积分数量
     */
    private void handleData(float jinBalance){
    	// A balance of zero or less leaves both stored values unchanged. Below the price, for
    	// example 40 against 75, the balance is saved as jin_coin. At or above it, for example 75
    	// or 120, exactly 75 is spent, only a successful spend sets jin_isAct, and jin_coin keeps
    	// its old value.
    	if(jinBalance>0){
    		/**
    		 * 保存原始的jin coin值
    		 */
    		if(jinBalance<JIN_NEED_COIN){
    			SharedPreferences.Editor editor = sp.edit();
           		 editor.putFloat("jin_coin", jinBalance);
           		 jin_coin = jinBalance;
                 editor.commit();
    		}else{
             DianJinPlatform.consume(this, JIN_NEED_COIN,   new ConsumeListener() {
			
			@Override
			public void onSuccess() {
				// Only the stored flag changes; the jin_isAct field picks it up the next time
				// dianjinJifen reads the preferences.
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("jin_isAct", true);
				editor.commit();
			}
			
			// A failed spend is dropped and the flag stays unset, so the next gate run tries
			// again.
			@Override
			public void onError(int errorCode, String errorMsg) {
			}
		});
    		}
    	}
    }
}
