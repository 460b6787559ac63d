/*
 * Category screen fragment: it inflates a layout of eight image tiles and registers itself as the
 * click listener of each. On a click it opens ClassifyActivity, passing the tile's category label
 * as the "type" extra.
 */
package com.example.administrator.mymuguapplication.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.example.administrator.mymuguapplication.R;
import com.example.administrator.mymuguapplication.activity.ClassifyActivity;
import com.example.administrator.mymuguapplication.base.BaseFragment;

public class Fenlei extends BaseFragment implements View.OnClickListener {
    private ImageView fenlei_one;
    private ImageView fenlei_two;
    private ImageView fenlei_three;
    private ImageView fenlei_four;
    private ImageView fenlei_five;
    private ImageView fenlei_six;
    private ImageView fenlei_seven;
    private ImageView fenlei_eight;

    @Override
    public View initView() {
        // Inflates with a null parent, so the root's layout parameters are not applied from a
        // container; the views are wired by initview before the root is returned.
        View view= LayoutInflater.from(mcontext).inflate(R.layout.fenlei,null);
        initview(view);
        return view;
    }

    @Override
    public void initdata() {
        super.initdata();
    }

    /**
     * Each lookup assumes the id exists in R.layout.fenlei; a missing id gives null, and the later
     * setOnClickListener call then throws NullPointerException.
     */
    private void initview(View view) {
        fenlei_one=(ImageView)view.findViewById(R.id.fenlei_one);
        fenlei_two=(ImageView)view.findViewById(R.id.fenlei_two);
        fenlei_three=(ImageView)view.findViewById(R.id.fenlei_three);
        fenlei_four=(ImageView)view.findViewById(R.id.fenlei_four);
        fenlei_five=(ImageView)view.findViewById(R.id.fenlei_five);
        fenlei_six=(ImageView)view.findViewById(R.id.fenlei_six);
        fenlei_seven=(ImageView)view.findViewById(R.id.fenlei_seven);
        fenlei_eight=(ImageView)view.findViewById(R.id.fenlei_eight);
        fenlei_one.setOnClickListener(this);
        fenlei_two.setOnClickListener(this);
        fenlei_three.setOnClickListener(this);
        fenlei_four.setOnClickListener(this);
        fenlei_five.setOnClickListener(this);
        fenlei_six.setOnClickListener(this);
        fenlei_seven.setOnClickListener(this);
        fenlei_eight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids other than the eight tiles fall to default and
        // do nothing.
        switch (view.getId()) {
            case R.id.fenlei_one:
                gotoClassifyActivity("角色扮演");
                break;
            case R.id.fenlei_two:
                gotoClassifyActivity("策略养成");
                break;
            case R.id.fenlei_three:
                gotoClassifyActivity("飞行射击");
                break;
            case R.id.fenlei_four:
                gotoClassifyActivity("卡牌游戏");
                break;
            case R.id.fenlei_five:
                gotoClassifyActivity("棋牌天地");
                break;
            case R.id.fenlei_six:
                gotoClassifyActivity("策略养成");
                break;
            case R.id.fenlei_seven:
                gotoClassifyActivity("休闲益智");
                break;
            case R.id.fenlei_eight:
                gotoClassifyActivity("动作冒险");
                break;
            default:
                break;
        }
    }

    /**
     * Starts ClassifyActivity from this fragment's context, putting the category label under the
     * key "type" for the activity to read.
     */
    private void gotoClassifyActivity(String type) {
        Intent intent=new Intent(mcontext, ClassifyActivity.class);
        intent.putExtra("type",type);
        startActivity(intent);
    }
}
