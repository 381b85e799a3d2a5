/*
 * Presents a two-level career picker: the left list shows top-level categories and the right list
 * shows the sub-items of whichever category was tapped last. onCreate loads every string array up
 * front, attaches both adapters and then the listeners. Tapping a new category swaps the child
 * array, clears any child choice and disables the done button; tapping a child enables it. The
 * done button returns the "father,child" positions and the chosen text with result code 10014.
 */
package com.selvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.adapter.SelectCareerTypeAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * 选择职业（父级列表 + 子级列表）
 */
public class SelectCareerTypeActivity extends BaseActivity {

    /**
     * Both lists, like the other views, are assigned only in findViewById(), so they must be set
     * before onCreate uses them.
     */
    private ListView list_father, list_child;

    private LinearLayout lin_done;
    private ImageView img_done;

    private SelectCareerTypeAdapter adapterFather, adapterChild;

    /**
     * The father click listener maps positions 0 to 10 of career_type_father to these arrays in
     * this order, so reordering that resource needs the switch changed to match.
     */
    private String[] arr_father;// 父级
    private String[] arr_tech;// 科技信息业
    private String[] arr_culture;// 文化艺术业
    private String[] arr_entertainment;// 娱乐体育业
    private String[] arr_economy;// 经济金融业
    private String[] arr_manufacturing;// 制造加工业
    private String[] arr_transport;// 交通运输业
    private String[] arr_service;// 服务业
    private String[] arr_utilities;// 政府事业单位
    private String[] arr_student;// 学生
    private String[] arr_other;// 其他
    private String[] arr_do_not_show;// 隐藏

    /**
     * The array the child list currently shows. The done click reads curChild[selectedChild], so
     * this must always be the array last passed to adapterChild. It is null until the first
     * category tap.
     */
    private String[] curChild;// 当前的子集

    /**
     * -1 means nothing is chosen. selectedChild goes back to -1 on every category change.
     */
    private int selectedFather = -1, selectedChild = -1;// 选中项所在的位置

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts disabled because the done click indexes curChild[selectedChild], which needs a
        // tapped category and a tapped child.
        setDoneButtonEnabled(false);
        initData();

        adapterFather = new SelectCareerTypeAdapter(arr_father, 1);
        // The child list starts from an empty array, so it stays blank until a category is tapped.
        adapterChild = new SelectCareerTypeAdapter(new String[] {}, 2);

        list_father.setAdapter(adapterFather);
        list_child.setAdapter(adapterChild);
        setListener();
    }

    private void initData() {
        arr_father = getResources().getStringArray(R.array.career_type_father);

        arr_tech = getResources().getStringArray(R.array.career_type_tech);
        arr_culture = getResources().getStringArray(R.array.career_type_culture);
        arr_entertainment = getResources().getStringArray(R.array.career_type_entertainment);
        arr_economy = getResources().getStringArray(R.array.career_type_economy);
        arr_manufacturing = getResources().getStringArray(R.array.career_type_manufacturing);
        arr_transport = getResources().getStringArray(R.array.career_type_transport);
        arr_service = getResources().getStringArray(R.array.career_type_service);
        arr_utilities = getResources().getStringArray(R.array.career_type_utilities);
        arr_student = getResources().getStringArray(R.array.career_type_student);
        // "Other" and "do not show" are built as one-element arrays from single strings, so those
        // categories offer exactly one child item.
        arr_other = new String[] { TheLApp.getContext().getString(R.string.info_other) };
        arr_do_not_show = new String[] { TheLApp.getContext().getString(R.string.info_do_not_show) };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page and session tracking for analytics, paired with the calls in onPause.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void processBusiness() {}

    @Override
    protected void setListener() {
        lin_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                // 把选中项所在的位置和文字信息插入到intent中
                intent.putExtra("selectedPos", selectedFather + "," + selectedChild);
                intent.putExtra("selectedCareer", curChild[selectedChild]);
                setResult(10014, intent);
                finish();
            }
        });

        list_father.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // 如果点击的不是当前选中项
                if (position != selectedFather) {
                    switch (position) {
                    case 0:
                        adapterChild.refreshAdapter(arr_tech);
                        curChild = arr_tech;
                        break;
                    case 1:
                        adapterChild.refreshAdapter(arr_culture);
                        curChild = arr_culture;
                        break;
                    case 2:
                        adapterChild.refreshAdapter(arr_entertainment);
                        curChild = arr_entertainment;
                        break;
                    case 3:
                        adapterChild.refreshAdapter(arr_economy);
                        curChild = arr_economy;
                        break;
                    case 4:
                        adapterChild.refreshAdapter(arr_manufacturing);
                        curChild = arr_manufacturing;
                        break;
                    case 5:
                        adapterChild.refreshAdapter(arr_transport);
                        curChild = arr_transport;
                        break;
                    case 6:
                        adapterChild.refreshAdapter(arr_service);
                        curChild = arr_service;
                        break;
                    case 7:
                        adapterChild.refreshAdapter(arr_utilities);
                        curChild = arr_utilities;
                        break;
                    case 8:
                        adapterChild.refreshAdapter(arr_student);
                        curChild = arr_student;
                        break;
                    case 9:
                        adapterChild.refreshAdapter(arr_other);
                        curChild = arr_other;
                        break;
                    case 10:
                        adapterChild.refreshAdapter(arr_do_not_show);
                        curChild = arr_do_not_show;
                        break;
                    }

                    // Moves the highlight to the new category and clears the child highlight,
                    // keeping the adapters in step with the two fields below.
                    adapterFather.refreshSelectedPos(position);
                    adapterChild.refreshSelectedPos(-1);

                    selectedFather = position;
                    selectedChild = -1;

                    setDoneButtonEnabled(false);
                }
            }
        });

        list_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Tapping the child that is already selected does nothing.
                if (position != selectedChild) {
                    adapterChild.refreshSelectedPos(position);
                    selectedChild = position;

                    setDoneButtonEnabled(true);
                }
            }

        });
    }

    /**
     * Sets the icon and the clickable state together so the button's look always matches whether
     * it responds.
     */
    private void setDoneButtonEnabled(boolean enabled) {
        if (enabled) {
            img_done.setImageResource(R.drawable.btn_done);
            lin_done.setEnabled(true);
        } else {
            img_done.setImageResource(R.drawable.btn_done_disable);
            lin_done.setEnabled(false);
        }
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.select_career_type_activity);
    }

    @Override
    protected void findViewById() {
        list_father = (ListView) findViewById(R.id.list_father);
        list_child = (ListView) findViewById(R.id.list_child);

        lin_done = (LinearLayout) findViewById(R.id.lin_done);
        // The done icon is looked up inside lin_done rather than the whole layout.
        img_done = (ImageView) lin_done.findViewById(R.id.img_done);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {}

    @Override
    public void handlerMultiCallBack(Message msg) {}

    @Override
    protected void setBackButton() {
        super.setBackButton();
    }

}
