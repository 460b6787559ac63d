/*
 * Dialog that downloads one file from url to external storage, shows its progress, then hands the
 * saved file to AutoInstall. onCreate binds the views and starts a worker thread that runs
 * downloadFile, which posts status codes through sendMessage. handler reads the shared fileSize
 * and downloadSize fields on its own thread to update the bar and texts, and resets both on
 * success or error.
 */
package com.example.administrator.mymuguapplication.util.down_dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.bean.AutoInstall;
import com.example.administrator.mymuguapplication.util.toast.Utiltoast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**文件下载类*/
public class DownloadDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = "IndexActivity";

	private Context mContext;

	/**
	 * Message codes posted by the worker thread; handler switches on them.
	 */
	private static final int DOWNLOAD_PREPARE = 0;
	private static final int DOWNLOAD_WORK = 1;
	private static final int DOWNLOAD_OK = 2;
	private static final int DOWNLOAD_ERROR = 3;
	/**是否是点击事件*/
	private boolean isClick = false;
	/**是否下载是成功*/
	private boolean downloadOk = false;
	
	private ProgressBar pb;
	private TextView tv;
	private TextView bt;
	private String filePath;
	private String url = null;
	/**
	 * Written on the download thread and read in handler as each message is processed.
	 */
	int fileSize = 0;
	int downloadSize = 0;
	private  TextView cancle_data;
	/**
	 * The file is saved at the external storage root under the url's last name.
	 */
	public DownloadDialog(Context context, String url) {
		super(context, R.style.MyDialog);
		this.mContext = context;
		this.url = url;
		// The substring keeps the slash, so a url ending in "/game.apk" saves to the storage root
		// plus "/game.apk".
		filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + url.substring(url.lastIndexOf("/"));
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	private void downloadFile() {
		try {  
			URL downloadUrl = new URL(url);  
			URLConnection conn = downloadUrl.openConnection();
			InputStream is = conn.getInputStream();
			fileSize = conn.getContentLength();//根据响应获取文件大小   
			// A length below 1, meaning 0 or -1 when the server sends none, is treated as a failed
			// download.
			if (fileSize >= 1 && is != null) {
				sendMessage(DOWNLOAD_PREPARE);   
				FileOutputStream fos = new FileOutputStream(filePath);   
				byte[] bytes = new byte[1024];   
				int len = 0;  
				// Reads up to 1024 bytes per pass and posts one WORK message per chunk, so
				// progress updates as often as chunks arrive.
				while ((len = is.read(bytes)) != -1) {   
					fos.write(bytes, 0, len);  
					fos.flush();  
					downloadSize += len;
					sendMessage(DOWNLOAD_WORK);  
				}  
				sendMessage(DOWNLOAD_OK);
				is.close();   
				fos.close();  
			} else {//没有下载到文件
				sendMessage(DOWNLOAD_ERROR);
			}  
		} catch (Exception e) {  
			sendMessage(DOWNLOAD_ERROR);
			e.printStackTrace();  
		}  
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	private void init() {
		bt = (TextView) findViewById(R.id.down_bt);
		bt.setOnClickListener(this);
		tv = (TextView) findViewById(R.id.down_tv);
		pb = (ProgressBar) findViewById(R.id.down_pb);
		cancle_data=(TextView)findViewById(R.id.cancle_data);
		cancle_data.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss only hides the dialog; nothing here stops the download thread, which
				// keeps posting to handler.
				dismiss();
			}
		});

	}
	
	@Override
	public void onClick(View v) {
		// With only an empty default case, clicks on down_bt do nothing.
		switch (v.getId()) {
		default:
			
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_layuot);
		init();

		// The download runs off the main thread, since Android forbids network I/O there.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				downloadFile();
			}
		}).start();
	}
	
	private void sendMessage(int arg){
		Message m = new Message();
		m.what = arg;
		handler.sendMessage(m);
	}
	
	/**
	 * Created with no Looper, so it runs on the thread that constructs the dialog, which must have
	 * one.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case DOWNLOAD_PREPARE:
					pb.setVisibility(View.VISIBLE);
					Log.e(TAG, "文件大小:" + fileSize);
					pb.setMax(fileSize);
					break;
				case DOWNLOAD_WORK:
					Log.e(TAG, "已经下载:" + downloadSize);
					pb.setProgress(downloadSize);
					// Integer percent, e.g. 512000 of 1024000 bytes gives 50.
					int res = (int) (downloadSize*100L/fileSize);
					tv.setText("已下载："+res+"%");
					bt.setText(FileUtil.FormatFileSize(downloadSize)+"/"+FileUtil.FormatFileSize(fileSize));
					break;
				case DOWNLOAD_OK:
					downloadOk = true;
					downloadSize = 0;
					fileSize=0;
					Utiltoast.showToast(mContext, "下载成功");
					// The saved path is passed to AutoInstall before install is called.
					AutoInstall.setUrl(filePath);
					AutoInstall.install(mContext);
					break;
				case DOWNLOAD_ERROR:
					downloadSize = 0;
					fileSize=0;
					Utiltoast.showToast(mContext, "下载失败");
					break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void show() {
		isClick = true;
		downloadOk = false;
		super.show();
	}
}
