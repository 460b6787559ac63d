/*
 * Shows the computer-game page: one GET to Constans.COMPUTER_DATA returns JSON that fastjson maps
 * onto Computer_data. Its down list is cut into three ListView sections and two grids, its all
 * list fills a fourth ListView, and its first three advdata entries fill three banner images. Each
 * shown row is a HotBean rebuilt from server fields, tagged with the package name of any installed
 * non-system package ending in "mgw" whose label equals the game name. Download state arrives as a
 * sticky EventBus list of GameInfoEvent that overwrites matching rows, while onResume clears stale
 * loading flags against MainActivity.loadingGameId; the same reply handler also starts and binds
 * DownloadService and asks for storage write permission.
 */
package com.example.administrator.mymuguapplication.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.example.administrator.mymuguapplication.MainActivity;
import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.computer.Biwan;
import com.example.administrator.mymuguapplication.activity.computer.Danji;
import com.example.administrator.mymuguapplication.activity.computer.Hots;
import com.example.administrator.mymuguapplication.activity.computer.Netcomputer;
import com.example.administrator.mymuguapplication.activity.computer.Paihang;
import com.example.administrator.mymuguapplication.adapter.HotGameAdapter;
import com.example.administrator.mymuguapplication.base.BaseFragment;
import com.example.administrator.mymuguapplication.bean.Main_computer_bean;
import com.example.administrator.mymuguapplication.bean.computer.Computer_data;
import com.example.administrator.mymuguapplication.event.GameInfoEvent;
import com.example.administrator.mymuguapplication.task.DownloadService;
import com.example.administrator.mymuguapplication.util.Constans;
import com.example.administrator.mymuguapplication.util.Flag_adavter;
import com.example.administrator.mymuguapplication.util.ListViewUtil;
import com.example.administrator.mymuguapplication.util.RecycleViewAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps three layers of state: the parsed reply (computer_data and its down, all and advdata
 * lists), the HotBean lists the adapters draw from, and the adapters themselves. The HotBean lists
 * are only cleared, added to or edited in place and never reassigned, so an adapter built over one
 * keeps seeing later edits from onEvent and onResume once notified.
 */
public class Computergame extends BaseFragment {

    //布局相关
    private LinearLayout biwan;
    private LinearLayout hots;
    private LinearLayout paihang;
    private LinearLayout netcomputer;
    private LinearLayout danji;
    private ListView listViewOne;
    private ListView listViewTwo;
    private ListView listViewThree;
    private ListView listViewFour;
    private ImageView one_image;
    private ImageView two_image2;
    private ImageView img_three;
    private LinearLayout head_computer;
    private RecyclerView mRecNewgameRecycle;
    private RecyclerView NewgameFoutitem;

    //成员变量
    private final String TAG = "Computergame";
    /**
     * Whole parsed COMPUTER_DATA reply; null until the first reply arrives.
     */
    private Computer_data computer_data;
    /**
     * The server's down list as parsed, read by fixed index ranges in processdata and showListView
     * rather than by its size.
     */
    private List<Computer_data.DownBean> downBeanList;
    private List<Computer_data.AllBean> allBeanList;
    private List<Computer_data.AdvdataBean> advdataBeanList;
    /**
     * Slices of downBeanList copied in processdata; they are cleared first so a second reply
     * replaces rather than stacks onto the first.
     */
    private List<Computer_data.DownBean> downBeanListOne = new ArrayList<>();
    private List<Computer_data.DownBean> downBeanListTwo = new ArrayList<>();
    private List<Computer_data.DownBean> downBeanListThree = new ArrayList<>();
    /**
     * Taken from the host activity in each showListView branch and used to read installed apps and
     * their labels.
     */
    private PackageManager pm;
    /**
     * Replaced with a fresh installed-package list on each showListView branch.
     */
    List<PackageInfo> mAllPackages = new ArrayList<>();
    /**
     * Installed non-system packages whose name ends in "mgw". Each showListView branch appends
     * without clearing, so after one setdata pass a package can sit in the list four times, which
     * only repeats the same package-name match.
     */
    List<PackageInfo> mGamePackages = new ArrayList<>();
    private Flag_adavter flag_adavter;
    /**
     * Written by the reader thread in getsize and read back after join; keeps its last value when
     * a later call fails.
     */
    private int fileSize = 0;

    /**
     * Rows for the three down-list sections; each list is built by showListView and then edited in
     * place by onEvent and onResume.
     */
    private List<Main_computer_bean.HotBean> mListOne = new ArrayList<>();
    private List<Main_computer_bean.HotBean> mListTwo = new ArrayList<>();
    private List<Main_computer_bean.HotBean> mListThree = new ArrayList<>();
    /**
     * Rows for the all-list section, built index for index from allBeanList.
     */
    private List<Main_computer_bean.HotBean> mListFour = new ArrayList<>();
    /**
     * Rows for the three-column grid, taken from down indices 6 to 8.
     */
    private List<Main_computer_bean.HotBean> RecRecycleViewList = new ArrayList<>();
    /**
     * Rows for the four-column grid, taken from down indices 21 to 24.
     */
    private List<Main_computer_bean.HotBean> RecycleFourItemViewList = new ArrayList<>();

    /**
     * Adapters over mListOne to mListFour, made anew on each showListView run. mAdapterFour is
     * made last in setdata, so a non-null mAdapterFour means every adapter in this class exists.
     */
    private HotGameAdapter mAdapterOne;
    private HotGameAdapter mAdapterTwo;
    private HotGameAdapter mAdapterThree;
    private HotGameAdapter mAdapterFour;
    /**
     * Last sticky list passed to onEvent, stored even when the adapters are not ready yet.
     */
    private List<GameInfoEvent> mEventList;

    //下载服务的Binder
    DownloadService.DownloadBinder downloadBinder;

    /**
     * Grid adapters over RecRecycleViewList and RecycleFourItemViewList, both made in the first
     * showListView branch.
     */
    private RecycleViewAdapter RecRecycleView;
    private RecycleViewAdapter RecFourItemView;



    private List<Main_computer_bean.DownData1Bean> newDataBeanList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before any view exists lets EventBus hand over a sticky GameInfoEvent list
        // at once; onEvent then stores it and returns while mAdapterFour is still null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rows in lists One, Two and Four that do not match the game MainActivity.loadingGameId
        // names lose their loading flag. With loadingGameId "7", a row with id "9" drops to -1
        // while row "7" keeps its state; with loadingGameId null every row drops to -1.
        for (Main_computer_bean.HotBean bean : mListOne) {
            if (MainActivity.loadingGameId != null) {
                if (!MainActivity.loadingGameId.equals(bean.getGame_id())) {
                    bean.setIsLoading(-1);
                }
            } else {
                bean.setIsLoading(-1);
            }
        }
        for (Main_computer_bean.HotBean bean : mListTwo) {
            if (MainActivity.loadingGameId != null) {
                if (!MainActivity.loadingGameId.equals(bean.getGame_id())) {
                    bean.setIsLoading(-1);
                }
            } else {
                bean.setIsLoading(-1);
            }
        }
        for (Main_computer_bean.HotBean bean : mListFour) {
            if (MainActivity.loadingGameId != null) {
                if (!MainActivity.loadingGameId.equals(bean.getGame_id())) {
                    bean.setIsLoading(-1);
                }
            } else {
                bean.setIsLoading(-1);
            }
        }
        // After the reset only the loading row can still be 1, and each such row triggers one
        // notifyDataSetChanged on its list's adapter. Before the first reply the lists are empty,
        // so these loops never reach the still-null adapters.
        if (MainActivity.isBindSuccess) {
            for (Main_computer_bean.HotBean bean : mListOne) {
                if (bean.getIsLoading() == 1) {
                    mAdapterOne.notifyDataSetChanged();
                }
            }
            for (Main_computer_bean.HotBean bean : mListTwo) {
                if (bean.getIsLoading() == 1) {
                    mAdapterTwo.notifyDataSetChanged();
                }
            }
            for (Main_computer_bean.HotBean bean : mListFour) {
                if (bean.getIsLoading() == 1) {
                    mAdapterFour.notifyDataSetChanged();
                }
            }


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so the subscription spans every view this fragment
        // builds, not just the current one.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each new view's reply makes new adapters, so this view's stop listening here.
        if (mAdapterOne != null) {
            // A non-null mAdapterOne means the first showListView branch has run, which made both
            // grid adapters, and adapters Two and Three follow in the same setdata pass.
            RecRecycleView.onUnregisterReceiver();
            RecFourItemView.onUnregisterReceiver();
            mAdapterOne.onUnregisterReceiver();
            mAdapterTwo.onUnregisterReceiver();
            mAdapterThree.onUnregisterReceiver();
        }
        if (mAdapterFour != null) {
            mAdapterFour.onUnregisterReceiver();
        }
    }

    @Override
    public View initView() {
        // Inflated with a null root; the view is returned for the caller to attach.
        View view = LayoutInflater.from(mcontext).inflate(R.layout.computer, null);
        biwan = (LinearLayout) view.findViewById(R.id.biwan);
        hots = (LinearLayout) view.findViewById(R.id.hots);
        paihang = (LinearLayout) view.findViewById(R.id.paihang);
        netcomputer = (LinearLayout) view.findViewById(R.id.netcomputer);
        danji = (LinearLayout) view.findViewById(R.id.danji);

        // The section links are found above and the list, image and grid views in findid; all of
        // them must exist before allclick runs and before a reply reaches setdata.
        findid(view);
        allclick();
        return view;
    }

    private void findid(View view) {
        listViewOne = (ListView) view.findViewById(R.id.lv_gamepage_one);
        listViewTwo = (ListView) view.findViewById(R.id.lv_gamepage_two);
        listViewThree = (ListView) view.findViewById(R.id.lv_gamepage_three);
        listViewFour = (ListView) view.findViewById(R.id.lv_gamepage_four);
        one_image = (ImageView) view.findViewById(R.id.one_image);
        two_image2 = (ImageView) view.findViewById(R.id.two_image2);
        img_three = (ImageView) view.findViewById(R.id.img_three);
        head_computer = (LinearLayout) view.findViewById(R.id.head_computer);
        // Grid hosts; their layout managers and adapters are set only once a reply arrives.
        mRecNewgameRecycle = (RecyclerView) view.findViewById(R.id.game_newgame_recycle);
        NewgameFoutitem= (RecyclerView) view.findViewById(R.id.game_newfour_recycle);
    }

    @Override
    public void initdata() {
        super.initdata();
        // Only sends the request; the lists fill later, inside the reply callback.
        getdata();

        // A plain LinearLayout refuses focus unless made focusable, and in touch mode also
        // focusable in touch mode, so both setters are needed for requestFocus to succeed.
        head_computer.setFocusable(true);
        head_computer.setFocusableInTouchMode(true);
        head_computer.requestFocus();


    }

    private void getdata() {
        final String url = Constans.COMPUTER_DATA;
        // OkHttpUtils sends the GET asynchronously and reports through StringCallback; a failed
        // request ends in the empty onError, leaving the page without data and with no retry.
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // A reply that comes after the user has left finds the fragment detached, with
                // nothing left to fill.
                if (getActivity() == null) {
                    return;
                }
                // All parsing and view filling happens from here, once per reply.
                processdata(response);
            }
        });

    }

    private void processdata(String response) {
        // Malformed JSON makes fastjson throw, and that exception leaves processdata and
        // onResponse before anything is shown.
        computer_data = JSONparse(response);
        downBeanList = computer_data.getDown();
        downBeanListOne.clear();
        downBeanListTwo.clear();
        downBeanListThree.clear();
        // downBeanList must hold at least 25 entries, or get throws IndexOutOfBoundsException.
        // With 25 entries, 0 to 5 go to section one, 9 to 14 to section two and 15 to 20 to
        // section three, while 6 to 8 and 21 to 24 are left for the two grids in showListView.
        for (int i = 0; i < 6; i++) {
            downBeanListOne.add(downBeanList.get(i));
        }
        for (int i = 9; i < 15; i++) {
            downBeanListTwo.add(downBeanList.get(i));
        }
        for (int i = 15; i < 21; i++) {
            downBeanListThree.add(downBeanList.get(i));
        }
        allBeanList = computer_data.getAll();
        advdataBeanList = computer_data.getAdvdata();

        // startService keeps DownloadService running on its own, and bindService with
        // BIND_AUTO_CREATE delivers its binder to connection; each reply binds again through the
        // same connection object.
        if (response != null) {
            Intent intent = new Intent(mcontext, DownloadService.class);
            mcontext.startService(intent);
            mcontext.bindService(intent, connection, Context.BIND_AUTO_CREATE);//绑定service，建立活动和服务的关联
            //判断申请写如外存的权限
            if (ContextCompat.checkSelfPermission(mcontext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) mcontext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
            setdata();

        }
    }

    /**
     * Held in a field so every bind uses the same object; downloadBinder stays null until
     * onServiceConnected runs, and the empty disconnect callback leaves the old binder in place.
     */
    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = (DownloadService.DownloadBinder) service;
        }
    };


    private void setdata() {
        //数据初始化
        showListView(downBeanListOne, null, null, null, null, listViewOne);
        showListView(null, downBeanListTwo, null, null, null, listViewTwo);
        showListView(null, null, downBeanListThree, null, null, listViewThree);
        showListView(null, null, null, allBeanList, null, listViewFour);
        mAdapterOne.notifyDataSetChanged();
        mAdapterTwo.notifyDataSetChanged();

        // Each image loads from Constans.IP plus the entry's relative path; advdataBeanList needs
        // at least three entries, or get(2) throws.
        Glide.with(mcontext).load(Constans.IP + advdataBeanList.get(0).getGame_images()).into(one_image);
        Glide.with(mcontext).load(Constans.IP + advdataBeanList.get(1).getGame_images()).into(two_image2);
        Glide.with(mcontext).load(Constans.IP + advdataBeanList.get(2).getGame_images()).into(img_three);
        //广告点击事件
        one_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (advdataBeanList.get(0).getAdv_url() != null) {
                    String url = advdataBeanList.get(0).getAdv_url();
                    // A new Flag_adavter is built on each click and kept in flag_adavter,
                    // replacing the previous one.
                    flag_adavter = new Flag_adavter(mcontext, url);
                    flag_adavter.flagsubstring(url);
                }

            }
        });
        two_image2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (advdataBeanList.get(1).getAdv_url() != null) {
                    String url = advdataBeanList.get(1).getAdv_url();
                    flag_adavter = new Flag_adavter(mcontext, url);
                    flag_adavter.flagsubstring(url);


                }
            }
        });
        img_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (advdataBeanList.get(2).getAdv_url() != null) {
                    String url = advdataBeanList.get(2).getAdv_url();
                    flag_adavter = new Flag_adavter(mcontext, url);
                    flag_adavter.flagsubstring(url);
                }
            }
        });

    }

    private Computer_data JSONparse(String response) {
        return JSON.parseObject(response, Computer_data.class);
    }

    private void allclick() {
        // Each of the five section views opens its own activity with a plain intent that carries
        // no extras.
        biwan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, Biwan.class);
                startActivity(intent);
            }
        });
        hots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, Hots.class);
                startActivity(intent);
            }
        });
        paihang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, Paihang.class);
                startActivity(intent);
            }
        });
        netcomputer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, Netcomputer.class);
                startActivity(intent);
            }
        });
        danji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, Danji.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the content length on a separate thread and waits for that thread to finish, then
     * returns fileSize. getContentLength gives -1 when the server sends no length.
     */
    public int getsize(String url) throws InterruptedException {
        try {
            // The given path is appended to Constans.IP. openConnection only creates the
            // connection object; the network work happens when getContentLength runs on the reader
            // thread.
            URL u = new URL(Constans.IP + url);
            final URLConnection conn = u.openConnection();
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    fileSize = conn.getContentLength();
                }
            });
            reader.start();
            // join makes the call synchronous: the caller waits until the reader thread has stored
            // fileSize, and the join also makes that write visible to this thread.
            reader.join();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On a malformed URL or a failure opening the connection, the previous fileSize comes
        // back, which is 0 if no call has stored a value yet.
        return fileSize;
    }

    /**
     * Builds one section, picked by the first non-null list argument in the order down one, down
     * two, down three, all. The parameters shadow the fields of the same names, but the down-one
     * branch also reads the field downBeanList to fill both grids.
     */
    private void showListView(List<Computer_data.DownBean> downBeanListOne, List<Computer_data.DownBean> downBeanListTwo,
                              List<Computer_data.DownBean> downBeanListThree, List<Computer_data.AllBean> allBeanList,
                              List<Computer_data.AdvdataBean> advdataBeanList, ListView listView) {
        if (downBeanListOne != null) {
            Log.i(TAG, "showListView: downBeanList size == " + downBeanListOne.size());
            mListOne.clear();
            // Each row starts idle, with isLoading -1 and progress 0; the server's game_image is
            // copied into the bean's game_images.
            for (int i = 0; i < downBeanListOne.size(); i++) {
                Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
                hotBean.setGame_id(downBeanListOne.get(i).getId());
                hotBean.setIsLoading(-1);//初始化为未加载状态
                hotBean.setGame_name(downBeanListOne.get(i).getGame_name());
                hotBean.setGame_type(downBeanListOne.get(i).getGame_type());
                hotBean.setGame_images(downBeanListOne.get(i).getGame_image());
                hotBean.setGame_text(downBeanListOne.get(i).getGame_text());
                hotBean.setDownProgress(0);
                hotBean.setGame_count(downBeanListOne.get(i).getGame_count());
                hotBean.setGame_down(downBeanListOne.get(i).getGame_down());
                mListOne.add(hotBean);
            }

            //RecycleView的数据赋值
            RecRecycleViewList.clear();
            // Indices 6 to 8 of the full down list, which the section slices skip, fill the
            // three-column grid with one row of three.
            for (int i = 6; i < 9; i++) {
                Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
                hotBean.setDownProgress(0);
                hotBean.setGame_count(downBeanList.get(i).getGame_count());
                hotBean.setGame_id(downBeanList.get(i).getId());
                hotBean.setGame_down(downBeanList.get(i).getGame_down());
                hotBean.setGame_images(downBeanList.get(i).getGame_image());
                hotBean.setGame_name(downBeanList.get(i).getGame_name());
                hotBean.setGame_text(downBeanList.get(i).getGame_text());
                hotBean.setGame_type(downBeanList.get(i).getGame_type());
                hotBean.setIsLoading(-1);
                RecRecycleViewList.add(hotBean);
            }

            RecRecycleView = new RecycleViewAdapter(mcontext, RecRecycleViewList);
            mRecNewgameRecycle.setLayoutManager(new GridLayoutManager(mcontext, 3));//3代表3列
            mRecNewgameRecycle.setAdapter(RecRecycleView);

            //RecycleFourItemView 数据赋值
            RecycleFourItemViewList.clear();
            // Indices 21 to 24 fill the four-column grid with one row of four.
            for (int i = 21; i < 25; i++) {
                Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
                hotBean.setDownProgress(0);
                hotBean.setGame_count(downBeanList.get(i).getGame_count());
                hotBean.setGame_id(downBeanList.get(i).getId());
                hotBean.setGame_down(downBeanList.get(i).getGame_down());
                hotBean.setGame_images(downBeanList.get(i).getGame_image());
                hotBean.setGame_name(downBeanList.get(i).getGame_name());
                hotBean.setGame_text(downBeanList.get(i).getGame_text());
                hotBean.setGame_type(downBeanList.get(i).getGame_type());
                hotBean.setIsLoading(-1);
                RecycleFourItemViewList.add(hotBean);
            }
            RecFourItemView = new RecycleViewAdapter(mcontext, RecycleFourItemViewList);
            NewgameFoutitem.setLayoutManager(new GridLayoutManager(mcontext, 4));
            NewgameFoutitem.setAdapter(RecFourItemView);

            // getActivity is not null-checked here because the reply handler has already returned
            // when the fragment is detached.
            pm = getActivity().getPackageManager();
            // Return a List of all packages that are installed on the device.
            mAllPackages = pm.getInstalledPackages(0);
            for (int z = 0; z < mAllPackages.size(); z++) {
                //判断是否是系统应用
                PackageInfo packageInfo = mAllPackages.get(z);
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                // The AND result is either 0 or the FLAG_SYSTEM value, so <= 0 holds only when the
                // flag is clear, which marks an app that is not part of the system image.
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    String s = packageInfo.packageName;
                    // Keeps the last three characters of the package name: a name such as
                    // a.b.gamemgw gives "mgw" and is kept.
                    String apppath = s.substring(s.length() - 3, s.length());
                    if ("mgw".equals(apppath)) {
                        mGamePackages.add(packageInfo);
                    }
                }
            }

            //*********************************处理已经安装的内容界面****************************************

            for (int k = 0; k < mListOne.size(); k++) {
                // Matches the installed app's label against the server's game name. Duplicates in
                // mGamePackages only write the same package name again, and if two packages share
                // a label the later one in the list wins.
                for (int j = 0; j < mGamePackages.size(); j++) {
                    if (mGamePackages.get(j).applicationInfo.loadLabel(pm).equals(mListOne.get(k).getGame_name())) {
                        mListOne.get(k).setPackagename(mGamePackages.get(j).packageName);
                    }
                }
            }
            Log.i(TAG, "showListView: mListOne size == " + mListOne.size());

            // The adapter gets the host activity and the live mListOne, so later in-place edits
            // show after notifyDataSetChanged.
            mAdapterOne = new HotGameAdapter(getActivity(), mListOne);
            listView.setAdapter(mAdapterOne);
            ListViewUtil.setListViewHeightBasedOnChildren(listView);
        } else if (downBeanListTwo != null) {
            Log.i(TAG, "showListView: downBeanList size == " + downBeanListTwo.size());
            // Same row building and package matching as the first branch, without the grids.
            mListTwo.clear();
            for (int i = 0; i < downBeanListTwo.size(); i++) {
                Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
                hotBean.setGame_id(downBeanListTwo.get(i).getId());
                hotBean.setIsLoading(-1);//初始化为未加载状态
                hotBean.setGame_name(downBeanListTwo.get(i).getGame_name());
                hotBean.setGame_type(downBeanListTwo.get(i).getGame_type());
                hotBean.setGame_images(downBeanListTwo.get(i).getGame_image());
                hotBean.setGame_text(downBeanListTwo.get(i).getGame_text());
                hotBean.setDownProgress(0);
                hotBean.setGame_count(downBeanListTwo.get(i).getGame_count());
                hotBean.setGame_down(downBeanListTwo.get(i).getGame_down());
                mListTwo.add(hotBean);
            }
            pm = getActivity().getPackageManager();
            // Return a List of all packages that are installed on the device.
            mAllPackages = pm.getInstalledPackages(0);
            for (int z = 0; z < mAllPackages.size(); z++) {
                //判断是否是系统应用
                PackageInfo packageInfo = mAllPackages.get(z);
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    String s = packageInfo.packageName;
                    String apppath = s.substring(s.length() - 3, s.length());
                    if ("mgw".equals(apppath)) {
                        mGamePackages.add(packageInfo);
                    }
                }
            }
            //*********************************处理已经安装的内容界面****************************************
            for (int k = 0; k < mListTwo.size(); k++) {
                for (int j = 0; j < mGamePackages.size(); j++) {
                    if (mGamePackages.get(j).applicationInfo.loadLabel(pm).equals(mListTwo.get(k).getGame_name())) {
                        mListTwo.get(k).setPackagename(mGamePackages.get(j).packageName);
                    }
                }
            }
            Log.i(TAG, "showListView: mListOne size == " + mListTwo.size());
            mAdapterTwo = new HotGameAdapter(getActivity(), mListTwo);
            listView.setAdapter(mAdapterTwo);
            ListViewUtil.setListViewHeightBasedOnChildren(listView);
        } else if (downBeanListThree != null) {
            Log.i(TAG, "showListView: downBeanListThree size == " + downBeanListThree.size());
            mListThree.clear();
            for (int i = 0; i < downBeanListThree.size(); i++) {
                Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
                hotBean.setGame_id(downBeanListThree.get(i).getId());
                hotBean.setIsLoading(-1);//初始化为未加载状态
                hotBean.setGame_name(downBeanListThree.get(i).getGame_name());
                hotBean.setGame_type(downBeanListThree.get(i).getGame_type());
                hotBean.setGame_images(downBeanListThree.get(i).getGame_image());
                hotBean.setGame_text(downBeanListThree.get(i).getGame_text());
                hotBean.setDownProgress(0);
                hotBean.setGame_count(downBeanListThree.get(i).getGame_count());
                hotBean.setGame_down(downBeanListThree.get(i).getGame_down());
                mListThree.add(hotBean);
            }

            pm = getActivity().getPackageManager();
            // Return a List of all packages that are installed on the device.
            mAllPackages = pm.getInstalledPackages(0);
            for (int z = 0; z < mAllPackages.size(); z++) {
                //判断是否是系统应用
                PackageInfo packageInfo = mAllPackages.get(z);
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    String s = packageInfo.packageName;
                    String apppath = s.substring(s.length() - 3, s.length());
                    if ("mgw".equals(apppath)) {
                        mGamePackages.add(packageInfo);
                    }
                }
            }
            //*********************************处理已经安装的内容界面****************************************
            for (int k = 0; k < mListThree.size(); k++) {
                for (int j = 0; j < mGamePackages.size(); j++) {
                    if (mGamePackages.get(j).applicationInfo.loadLabel(pm).equals(mListThree.get(k).getGame_name())) {
                        mListThree.get(k).setPackagename(mGamePackages.get(j).packageName);
                    }
                }
            }
            Log.i(TAG, "showListView: mListOne size == " + mListThree.size());
            mAdapterThree = new HotGameAdapter(getActivity(), mListThree);
            listView.setAdapter(mAdapterThree);
            ListViewUtil.setListViewHeightBasedOnChildren(listView);
        } else if (allBeanList != null) {
            // Rows come from the all list in the same order, so mListFour index i always matches
            // allBeanList index i; onEvent relies on that.
            mListFour.clear();
            for (int i = 0; i < allBeanList.size(); i++) {
                Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
                hotBean.setGame_id(allBeanList.get(i).getId());
                hotBean.setIsLoading(-1);//初始化为未加载状态
                hotBean.setGame_name(allBeanList.get(i).getGame_name());
                hotBean.setGame_type(allBeanList.get(i).getGame_type());
                hotBean.setGame_images(allBeanList.get(i).getGame_image());
                hotBean.setGame_text(allBeanList.get(i).getGame_text());
                hotBean.setDownProgress(0);
                hotBean.setGame_count(allBeanList.get(i).getGame_count());
                hotBean.setGame_down(allBeanList.get(i).getGame_down());
                mListFour.add(hotBean);
            }

            pm = getActivity().getPackageManager();
            // Return a List of all packages that are installed on the device.
            mAllPackages = pm.getInstalledPackages(0);
            for (int z = 0; z < mAllPackages.size(); z++) {
                //判断是否是系统应用
                PackageInfo packageInfo = mAllPackages.get(z);
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                    String s = packageInfo.packageName;
                    String apppath = s.substring(s.length() - 3, s.length());
                    if ("mgw".equals(apppath)) {
                        mGamePackages.add(packageInfo);
                    }
                }
            }
            //*********************************处理已经安装的内容界面****************************************
            for (int k = 0; k < mListFour.size(); k++) {
                for (int j = 0; j < mGamePackages.size(); j++) {
                    if (mGamePackages.get(j).applicationInfo.loadLabel(pm).equals(mListFour.get(k).getGame_name())) {
                        mListFour.get(k).setPackagename(mGamePackages.get(j).packageName);
                    }
                }
            }

            // Made last in setdata; its existence is what lets onEvent go past its null check.
            mAdapterFour = new HotGameAdapter(getActivity(), mListFour);
            listView.setAdapter(mAdapterFour);
        }
    }

    /**
     * @param eventList EventBus传递过来的内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(List<GameInfoEvent> eventList) {
        Log.d(TAG, "onEvent: ");
        mEventList = eventList;
        Log.i(TAG, "onEvent: eventList size == " + eventList.size());
        // A sticky list can arrive before the COMPUTER_DATA reply has made the adapters.
        if (mAdapterFour == null) {
            return;
        }
        // A non-empty list overwrites matching rows, while an empty one means no download is
        // tracked and every loading flag is cleared.
        if (eventList.size() > 0) {
            for (int i = 0; i < mListOne.size(); i++) {
                for (int j = 0; j < mEventList.size(); j++) {
                    GameInfoEvent eventBean = mEventList.get(j);
                    if (eventBean.gameId.equals(mListOne.get(i).getGame_id())) {
                        // The row is replaced at the same index: remove(i) then add(i, ...) keeps
                        // positions and size, so the loop index stays valid. Every field comes
                        // from the event, so downProgress and isLoading follow the download, and
                        // if two events share a game id the later one wins.
                        mListOne.remove(i);
                        Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
                        hotBean.setDownProgress(mEventList.get(j).downProgress);
                        hotBean.setIsLoading(mEventList.get(j).isLoading);
                        hotBean.setGame_count(mEventList.get(j).gameDownFrequency);
                        hotBean.setGame_down(mEventList.get(j).gameurl);
                        hotBean.setGame_id(mEventList.get(j).gameId);
                        hotBean.setGame_images(mEventList.get(j).gameImg);
                        hotBean.setGame_name(mEventList.get(j).gameName);
                        hotBean.setGame_text(mEventList.get(j).gameDes);
                        hotBean.setGame_type(mEventList.get(j).gameType);
                        mListOne.add(i, hotBean);
                    }
                }
            }
            for (int i = 0; i < mListTwo.size(); i++) {
                for (int j = 0; j < mEventList.size(); j++) {
                    GameInfoEvent eventBean = mEventList.get(j);
                    if (eventBean.gameId.equals(mListTwo.get(i).getGame_id())) {
                        mListTwo.remove(i);
                        Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
                        hotBean.setDownProgress(mEventList.get(j).downProgress);
                        hotBean.setIsLoading(mEventList.get(j).isLoading);
                        hotBean.setGame_count(mEventList.get(j).gameDownFrequency);
                        hotBean.setGame_down(mEventList.get(j).gameurl);
                        hotBean.setGame_id(mEventList.get(j).gameId);
                        hotBean.setGame_images(mEventList.get(j).gameImg);
                        hotBean.setGame_name(mEventList.get(j).gameName);
                        hotBean.setGame_text(mEventList.get(j).gameDes);
                        hotBean.setGame_type(mEventList.get(j).gameType);
                        mListTwo.add(i, hotBean);
                    }
                }
            }

            for (int i = 0; i < mListThree.size(); i++) {
                for (int j = 0; j < mEventList.size(); j++) {
                    GameInfoEvent eventBean = mEventList.get(j);
                    if (eventBean.gameId.equals(mListThree.get(i).getGame_id())) {
                        mListThree.remove(i);
                        Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
                        hotBean.setDownProgress(mEventList.get(j).downProgress);
                        hotBean.setIsLoading(mEventList.get(j).isLoading);
                        hotBean.setGame_count(mEventList.get(j).gameDownFrequency);
                        hotBean.setGame_down(mEventList.get(j).gameurl);
                        hotBean.setGame_id(mEventList.get(j).gameId);
                        hotBean.setGame_images(mEventList.get(j).gameImg);
                        hotBean.setGame_name(mEventList.get(j).gameName);
                        hotBean.setGame_text(mEventList.get(j).gameDes);
                        hotBean.setGame_type(mEventList.get(j).gameType);
                        mListThree.add(i, hotBean);
                    }
                }
            }
            // Walks allBeanList rather than mListFour, relying on both being in the same order;
            // the id compared is getId from the server bean.
            for (int i = 0; i < allBeanList.size(); i++) {
                for (int j = 0; j < mEventList.size(); j++) {
                    GameInfoEvent eventBean = mEventList.get(j);
                    if (eventBean.gameId.equals(allBeanList.get(i).getId())) {
                        mListFour.remove(i);
                        Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
                        hotBean.setDownProgress(mEventList.get(j).downProgress);
                        hotBean.setIsLoading(mEventList.get(j).isLoading);
                        hotBean.setGame_count(mEventList.get(j).gameDownFrequency);
                        hotBean.setGame_down(mEventList.get(j).gameurl);
                        hotBean.setGame_id(mEventList.get(j).gameId);
                        hotBean.setGame_images(mEventList.get(j).gameImg);
                        hotBean.setGame_name(mEventList.get(j).gameName);
                        hotBean.setGame_text(mEventList.get(j).gameDes);
                        hotBean.setGame_type(mEventList.get(j).gameType);
                        mListFour.add(i, hotBean);
                    }
                }
            }
            //RecycleView更新
            for (int i = 0; i < RecRecycleViewList.size(); i++) {
                for (int j = 0; j < mEventList.size(); j++) {
                    GameInfoEvent eventBean = mEventList.get(j);
                    if (eventBean.gameId.equals(RecRecycleViewList.get(i).getGame_id())) {
                        RecRecycleViewList.remove(i);
                        Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
                        hotBean.setDownProgress(mEventList.get(j).downProgress);
                        hotBean.setIsLoading(mEventList.get(j).isLoading);
                        hotBean.setGame_count(mEventList.get(j).gameDownFrequency);
                        hotBean.setGame_down(mEventList.get(j).gameurl);
                        hotBean.setGame_id(mEventList.get(j).gameId);
                        hotBean.setGame_images(mEventList.get(j).gameImg);
                        hotBean.setGame_name(mEventList.get(j).gameName);
                        hotBean.setGame_text(mEventList.get(j).gameDes);
                        hotBean.setGame_type(mEventList.get(j).gameType);
                        RecRecycleViewList.add(i, hotBean);
                    }
                }
            }

            //RecycleFourItemViewList更新
            for (int i = 0; i < RecycleFourItemViewList.size(); i++) {
                for (int j = 0; j < mEventList.size(); j++) {
                    GameInfoEvent eventBean = mEventList.get(j);
                    if (eventBean.gameId.equals(RecycleFourItemViewList.get(i).getGame_id())) {
                        RecycleFourItemViewList.remove(i);
                        Main_computer_bean.HotBean hotBean = new Main_computer_bean.HotBean();
                        hotBean.setDownProgress(mEventList.get(j).downProgress);
                        hotBean.setIsLoading(mEventList.get(j).isLoading);
                        hotBean.setGame_count(mEventList.get(j).gameDownFrequency);
                        hotBean.setGame_down(mEventList.get(j).gameurl);
                        hotBean.setGame_id(mEventList.get(j).gameId);
                        hotBean.setGame_images(mEventList.get(j).gameImg);
                        hotBean.setGame_name(mEventList.get(j).gameName);
                        hotBean.setGame_text(mEventList.get(j).gameDes);
                        hotBean.setGame_type(mEventList.get(j).gameType);
                        RecycleFourItemViewList.add(i, hotBean);
                    }
                }
            }

            // Runs after all lists are edited, so each adapter redraws once per event instead of
            // once per matched row.
            RecRecycleView.notifyDataSetChanged();
            RecFourItemView.notifyDataSetChanged();
            mAdapterOne.notifyDataSetChanged();
            mAdapterTwo.notifyDataSetChanged();
            mAdapterFour.notifyDataSetChanged();
        } else {
            Log.d(TAG, "onEvent: onEvent 恢复默认设置");
            //list初始化设置
            for (int i = 0; i < mListOne.size(); i++) {
                mListOne.get(i).setIsLoading(-1);
            }
            for (int i = 0; i < mListTwo.size(); i++) {
                mListTwo.get(i).setIsLoading(-1);
            }
            for (int i = 0; i < mListFour.size(); i++) {
                mListFour.get(i).setIsLoading(-1);
            }

            for (int i = 0; i < RecRecycleViewList.size(); i++) {
                RecRecycleViewList.get(i).setIsLoading(-1);
            }
            for (int i = 0; i < RecycleFourItemViewList.size(); i++) {
                RecycleFourItemViewList.get(i).setIsLoading(-1);
            }
            RecRecycleView.notifyDataSetChanged();
            RecFourItemView.notifyDataSetChanged();
            mAdapterOne.notifyDataSetChanged();
            mAdapterTwo.notifyDataSetChanged();
            mAdapterFour.notifyDataSetChanged();
        }
    }

}
