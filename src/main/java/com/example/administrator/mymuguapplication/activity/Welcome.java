/*
 * Shows a splash screen whose image the server can replace, then fetches the home data and opens
 * MainActivity with it. initdata asks Constans.welcome for an image path, and processdata picks a
 * route. If a copy is cached in external storage's Testimage folder, it is shown (message 2).
 * Otherwise the image is loaded from the server, and Task downloads and saves it for later
 * launches (message 1). Every route, including a failed image request, ends in getdata, whose
 * response comes back as message 3. image_name is shared by processdata, the handler and
 * SaveImage, so the file that is checked and the file that is saved have the same name.
 */
package com.example.administrator.mymuguapplication.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.save_file.FilesUtils;
import com.example.administrator.mymuguapplication.util.toast.Utiltoast;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Call;

public class Welcome extends AppCompatActivity {
    private final String TAG="Welcome";
    private ImageView img_id;
    private FilesUtils filesUtils;
    private Handler handler = new Handler();
    private TextView welcome_text;
    /**
     * Lets getMainactivity act only once, so MainActivity is started and the splash finished at
     * most one time even if message 3 arrives again.
     */
    private boolean isjoin = true;
    /**
     * Written by Task on its background thread and read in onPostExecute on the main thread; null
     * means the download failed.
     */
    Bitmap  bitmap;
    /**
     * Built while the activity is constructed, so it runs on the main thread. processdata and
     * getdata's response send their results here, and the views are changed only here.
     */
    private Handler getHandler=new Handler( new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String getdatas = Constans.IP + msg.getData().getString("myimages");
                    // Task downloads the same URL a second time just to save it; Glide below only
                    // displays the image.
                    new Task().execute(getdatas);
                    Glide.with(Welcome.this).load(getdatas).into(img_id);
//                    下载图片
                        // Task saves the image once its download has ended (onPostExecute). Both
                        // image branches end here with the data request, which doesn't wait for it.
                        getdata();
                    break;
                case 2:
                    // This is the path processdata found: storage root + "/Testimage" +
                    // image_name, where image_name already begins with "/".
                    File file = new File(Environment.getExternalStorageDirectory(), "/Testimage" + image_name);
                    Glide.with(Welcome.this).load(file).asBitmap().into(img_id);
                    getdata();
                    break;
                case 3:
                    String datasmy = msg.getData().getString("datas");
                    getMainactivity(datasmy);
                    break;
            }
            return false;
        }
    });

    /**
     * Finishing the splash after starting MainActivity keeps Back from returning to it; once
     * isjoin is false, later calls do nothing.
     */
    private void getMainactivity(String mytuijiandata) {
        if (isjoin){
            isjoin=false;
        Intent intent=new Intent(Welcome.this, MainActivity.class);
            intent.putExtra("myimages",mytuijiandata);
        startActivity(intent);
        finish();
        }

    }
//    根据地址在后台加载
    class Task extends AsyncTask<String, Integer, Void> {

        /**
         * HttpURLConnection blocks, so the download runs here off the main thread; the result goes
         * to the shared field rather than the Void return.
         */
        @Override
        protected Void doInBackground(String... strings) {
            bitmap  = GetImageInputStream(strings[0]);
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Saving under the Testimage folder as image_name lets the next launch find the file
            // in processdata and take message 2 instead of downloading again.
            SaveImage(bitmap, Environment.getExternalStorageDirectory().getPath() + "/Testimage");
        }
    }



    String image_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Translucent bars exist from KitKat (API 19) on and let the splash image draw behind the
        // status and navigation bars; older versions keep opaque bars.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // initview must come first, because initdata's callbacks lead to handler code that loads
        // into img_id.
        initview();
        initdata();
    }

    private void initview() {
        img_id = (ImageView) findViewById(R.id.img_id);
        welcome_text = (TextView) findViewById(R.id.welcome_text);
    }

//实现启动图片更换
    private void initdata() {
//        初始获取服务器的网址
        String url = Constans.welcome;
        // On failure the layout's image stays and the data request follows.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                getdata();
            }
            @Override
            public void onResponse(String response, int id) {
                processdata(response);
            }
        });
    }

    private void processdata(String response) {
        filesUtils = new FilesUtils();
        // Example: a response of "\/img\/a.jpg" with its quotes loses the backslashes and then the
        // quotes, becoming /img/a.jpg.
        String image_path = response.replace("\\", "").replace("\"", "");
        // A path with no "/" (an empty one when the portal has no splash image) keeps the layout's
        // image, and the data request follows.
        if (image_path.lastIndexOf("/") < 0) {
            getdata();
            return;
        }
        // Keeps the last "/" and what follows.
        image_name = image_path.substring(image_path.lastIndexOf("/"), image_path.length());
        // For /img/a.jpg this is <storage>/Testimage/a.jpg, the same file SaveImage writes, so its
        // presence picks between the cached copy and a download.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "Testimage" + image_name);
        if (file.exists()) {
            getHandler.sendEmptyMessage( 2 );
        } else {
            // The path goes in the bundle as "myimages", and the handler adds Constans.IP in front
            // of it.
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("myimages", image_path);
            msg.setData(data);
            getHandler.sendMessage(msg);
            msg.what = 1;
        }
    }

    private void getdata() {

        String url= Constans.SHUJU;
        Log.i("Welcome", "getdata: url == "+url);
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("TAG","联网请求失败"+e);
                // Without the data MainActivity can't be shown, so the splash closes with a message.
                Utiltoast.showToast(Welcome.this, "联网请求失败");
                finish();
            }

            @Override
            public void onResponse(String response, int id) {
                Message msg=new Message();
                Bundle bundle=new Bundle();
                Log.e("TAG","response"+response);
                bundle.putString("datas",response);

                msg.setData(bundle);
                getHandler.sendMessage(msg);
                msg.what=3;


            }
        });
    }
    // 根据网址下载图片
    public Bitmap GetImageInputStream(String imageurl) {
        // Returns null if the URL is malformed, the connection or read fails, or the stream
        // doesn't decode to an image. SaveImage then writes nothing.
        URL url;
        HttpURLConnection connection = null;
        Bitmap bitmap = null;
        try {
            url = new URL(imageurl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(6000); //超时设置
            connection.setDoInput(true);
            InputStream inputStream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {

        }
        return bitmap;
    }
    /**
     * Writes the bitmap as a JPEG to path + image_name, so processdata must have set image_name
     * first. The folder at path is created if it is missing.
     */
    public void SaveImage(Bitmap bitmap, String path) {
        // 图片下载失败时不保存
        if (bitmap == null) {
            return;
        }
                /*1、创建文件句柄、判断路径有没有*/
        File picFile = new File(path);
        if (!picFile.exists()) {
            picFile.mkdir();//创建文件夹
        }
        FileOutputStream foutputStream = null;
        try {
            Log.e("TAG", "我是保存的路径" + path+image_name);
                    /*2、图片文件创建*/
            foutputStream = new FileOutputStream(
                    path+image_name);
            // Quality 100 is the highest JPEG setting; whatever format was downloaded, it is
            // re-encoded as JPEG.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, foutputStream);
            try {
                foutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    private Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        bitmap = BitmapFactory.decodeFile(pathString);
        return bitmap;
    }
}
