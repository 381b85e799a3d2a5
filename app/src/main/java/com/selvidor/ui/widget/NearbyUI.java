package com.selvidor.ui.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * The views of one NearbyFragment tab; the fragment keeps the data and the requests.
 */
public interface NearbyUI {

    View initViews(ViewGroup container);

    void initData();

    void setDataToView();

    void setAdapterNull();

    void hideHeader();

    void scrollViewToSpecifiedPosition();

    void refreshMatchArea();

    void goToTop();
}
