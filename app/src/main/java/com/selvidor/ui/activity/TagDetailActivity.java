/*
 * Shows one topic's hot and new moments in a two-page ViewPager, with a title and two tabs that
 * this activity drives. onCreate reads the topic from the intent, builds the pager, and keeps each
 * created page in fragments so that the current one can be reached later. Tab clicks move the
 * pager, and page changes restyle the tabs, so both paths end in setTabStatus. Network callbacks
 * are left empty here.
 */
package com.selvidor.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvidor.R;
import com.selvidor.net.RequestCoreBean;
import com.selvidor.ui.fragment.TagDetailFragment;

/**
 * 话题详情: the hot and new moments of one topic, each page a TagDetailFragment, which reads
 * topicName from here.
 */
public class TagDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Never null after onCreate: a missing "topic_name" extra becomes the empty string, which the
     * pages then read.
     */
    public String topicName;

    private TextView txt_hot_tab, txt_new_tab;
    private ViewPager viewPager;
    /**
     * Filled in instantiateItem rather than getItem, because the adapter can hand back a page the
     * fragment manager already holds without calling getItem; its length of 2 is also the page
     * count.
     */
    private TagDetailFragment[] fragments = new TagDetailFragment[2];
    private boolean firstPageShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tag_detail_activity);
        topicName = getIntent().getStringExtra("topic_name");
        if (topicName == null) {
            topicName = "";
        }
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        // A name without a leading hash is wrapped on both sides, so "travel" shows as "#travel#"
        // while "#travel#" shows unchanged; an empty topic shows "##".
        txt_title.setText(topicName.startsWith("#") ? topicName : "#" + topicName + "#");
        findViewById(R.id.lin_back).setOnClickListener(this);
        txt_hot_tab = (TextView) findViewById(R.id.txt_hot_tab);
        txt_new_tab = (TextView) findViewById(R.id.txt_new_tab);
        txt_hot_tab.setOnClickListener(this);
        txt_new_tab.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return TagDetailFragment.newInstance(position == 0 ? TagDetailFragment.TAG_HOT : TagDetailFragment.TAG_NEW);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                fragments[position] = (TagDetailFragment) super.instantiateItem(container, position);
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                super.finishUpdate(container);
                // The pager gives the first page its visible hint before the fragment is created,
                // when the fragment still ignores it; once created, it gets it again and loads.
                TagDetailFragment current = fragments[viewPager.getCurrentItem()];
                // firstPageShown makes this a one-time step, and later updates leave visibility to
                // the pager; current is null until the page at the current index has been
                // instantiated.
                if (!firstPageShown && current != null && current.isAdded()) {
                    firstPageShown = true;
                    current.setUserVisibleHint(true);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTabStatus(position);
            }
        });
        // The pager does not call onPageSelected for the page it starts on, so the hot tab is made
        // bold here.
        setTabStatus(0);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.lin_back) {
            finish();
        } else if (viewId == R.id.txt_hot_tab) {
            viewPager.setCurrentItem(0);
        } else if (viewId == R.id.txt_new_tab) {
            viewPager.setCurrentItem(1);
        }
    }

    private void setTabStatus(int position) {
        // Exactly one tab is bold: position 0 bolds hot and position 1 bolds new.
        txt_hot_tab.setTypeface(null, position == 0 ? Typeface.BOLD : Typeface.NORMAL);
        txt_new_tab.setTypeface(null, position == 1 ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public void handlerDataCallBack(RequestCoreBean rcb) {
    }

    @Override
    public void handlerMultiCallBack(Message msg) {
    }
}
