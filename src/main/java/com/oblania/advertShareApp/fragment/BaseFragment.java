/*
 * Base for fragments that load data lazily: it reads the stored user once in onCreate, records
 * whether the page is visible, and calls lazyLoad each time the visibility hint turns true.
 * netError gives subclasses one toast for failed requests that tells a missing connection apart
 * from bad data.
 */
package com.oblania.advertShareApp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.bean.UserBean;
import com.oblania.advertShareApp.util.NetworkCheckUtil;
import com.oblania.advertShareApp.util.ToastUtil;
import com.oblania.advertShareApp.util.UserInfoUtil;

/**
 * 懒加载：页面对用户可见时调用lazyLoad()
 */
public abstract class BaseFragment extends Fragment {
    protected boolean isVisible;
    protected UserBean userBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userBean = UserInfoUtil.getUserBean(getActivity());
    }

    // ViewPager的第一页在onCreateView之前就收到true，子类在onCreateView里再调一次lazyLoad
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // lazyLoad runs on every switch to visible, not only the first, so subclasses that must
        // load once track that themselves.
        if (isVisible) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();

    public void netError() {
        // No connected network gives the network message; otherwise the failure is reported as a
        // data error.
        if (!NetworkCheckUtil.isNetworkConnected(getActivity())) {
            ToastUtil.showToast(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
        } else {
            ToastUtil.showToast(getActivity(), getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
        }
    }
}
