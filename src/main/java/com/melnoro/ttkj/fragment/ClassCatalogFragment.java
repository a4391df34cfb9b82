/*
 * Shows a course's lessons as an expandable list of groups and lessons, fetched by node id from
 * the "live/goodslive" endpoint. onCreate reads the node id and optional package details from the
 * arguments, then requests the menu only if the network is up; reload repeats the same two steps.
 * On success, bindMenu builds the adapter, opens the first group and installs a lesson click
 * handler. That handler branches on the lesson's liveStatus to show a payment notice, open the
 * live studio or open video playback. Payment is judged from the package details when they were
 * passed, otherwise from the menu's own price and paid flag.
 */
package com.melnoro.ttkj.fragment;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.melnoro.ttkj.R;
import com.melnoro.ttkj.adapter.CatalogExpandableAdapter;
import com.melnoro.ttkj.app.AccountAppProxy;
import com.melnoro.ttkj.app.AppContext;
import com.melnoro.ttkj.callback.ViewCallback;
import com.melnoro.ttkj.config.AppGlobals;
import com.melnoro.ttkj.network.BaseNetParams;
import com.melnoro.ttkj.network.NetCommonCallBack;
import com.melnoro.ttkj.network.response.LiveMenuResponse;
import com.melnoro.ttkj.network.response.PackageDetailsReaponse;
import com.melnoro.ttkj.utils.StringUtils;
import com.melnoro.ttkj.widget.MultiStateView;
import com.qian.re.android_base.ToastUtil;
import com.qian.re.android_base.log.L;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 课程目录
 */

@ContentView(R.layout.fragment_class_catalog)
public class ClassCatalogFragment extends BaseFragment {

    @ViewInject(R.id.fragment_class_catalog)
    private ExpandableListView catalogListView;

    @ViewInject(R.id.multiStateView)
    private MultiStateView multiStateView;

    /**
     * Null when the activity does not implement ViewCallback; every use below checks for null
     * first.
     */
    private ViewCallback hostActivity;


    /**
     * Sent as the request's nodeId. It is empty when the arguments lack the key, and stays null
     * when there are no arguments at all.
     */
    private String nodeId;
    private CatalogExpandableAdapter catalogAdapter;

    /**
     * Static, so it is shared by every instance; each group toggle stores the list's current
     * height here.
     */
    private static float groupHeight;
    private CatalogExpandableAdapter.GroupCheckListener groupClickListener;

    /**
     * When present, its ispaid alone decides access, and the menu's price and ispaid are not
     * consulted.
     */
    private PackageDetailsReaponse packageInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Network and result events are reported to a host that implements ViewCallback; the
        // studio order and playback pages do not, and get none.
        hostActivity = getActivity() instanceof ViewCallback ? (ViewCallback) getActivity() : null;
        // Arguments must be read first, because the request sends nodeId.
        loadArguments();
        loadData();
    }

    private void loadArguments() {
        if (getArguments() != null) {
            this.nodeId = getArguments().getString("nodeId", "");
            this.packageInfo = (PackageDetailsReaponse) getArguments().getSerializable("class_package_info");
        }
    }

    private void loadData() {
        // When offline, no request is made and the state view is not touched; only the host hears
        // of it.
        if(AppContext.getInstance().getNetworkManager().isConnected(getContext())){
            requestMenu(nodeId);
        }else{
            if (hostActivity != null) {
                hostActivity.onNoNetwork();
            }
        }
        
    }

    private void requestMenu(String nodeId) {
        BaseNetParams params = new BaseNetParams("live/goodslive");
        params.addBodyParameter("nodeId", nodeId);

        cancelable = x.http().post(params, new NetCommonCallBack<LiveMenuResponse>() {
            @Override
            public void onSuccess(LiveMenuResponse menuResponse) {
                // The list is bound before the host gets the response and before the state view
                // switches to content.
                bindMenu(menuResponse);
                if (hostActivity != null) {
                    hostActivity.onResult(menuResponse);
                }
                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On failure the state view is left as it is; the host is told through
                // onLoadFailed.
                super.onError(throwable, b);
                L.e("error :%s", throwable.getMessage());
                if (hostActivity != null) {
                    hostActivity.onLoadFailed();
                }
            }
        });
    }

    private void bindMenu(final LiveMenuResponse menu) {
        // Requires at least one group: both this line and expandGroup(0) below address the first
        // group.
        menu.children.get(0).status = 1;
        menu.setplayStatus();
        // Passing null removes the list's built-in expand arrow.
        catalogListView.setGroupIndicator(null);
        catalogAdapter = new CatalogExpandableAdapter((ArrayList) menu.children, getActivity());
        // Clicking a group header flips it: an expanded group collapses and a collapsed one
        // expands, and the height is stored after either change.
        groupClickListener = new CatalogExpandableAdapter.GroupCheckListener() {
            @Override
            public void onGroupCheckChanged(int groupPosition) {
                if (catalogListView.isGroupExpanded(groupPosition)) {
                    catalogListView.collapseGroup(groupPosition);
                    groupHeight = catalogListView.getHeight();
                } else {
                    catalogListView.expandGroup(groupPosition);
                    groupHeight = catalogListView.getHeight();
                }
            }
        };
        catalogAdapter.setGroupListener(groupClickListener);
        catalogListView.setAdapter(catalogAdapter);

        // 默认展开第一组
        catalogListView.expandGroup(0);
        // Branches on the tapped lesson's liveStatus; values other than 0, 1 and 2 do nothing.
        catalogAdapter.setChildListener(new CatalogExpandableAdapter.ChildClickListener() {
            @Override
            public void onChildClick(int groupPosition, int childPosition) {
                switch (menu.children.get(groupPosition).children.get(childPosition).liveStatus) {
                    // Status 0 only shows a notice. Without package details, price "0" or ispaid
                    // gives the have-paid text. For example, price "99" with ispaid false gives
                    // the not-paid text.
                    case 0:
                        if (null == packageInfo) {
                            if (!StringUtils.isEmptyOrNull(menu.price) && "0".equals(menu.price) || menu.ispaid) {
                                ToastUtil.showMessage(getResources().getString(R.string.subscribe_notice_have_pay));
                            } else {
                                ToastUtil.showMessage(getResources().getString(R.string.subscribe_notice_no_pay));
                            }
                        } else {
                            if (packageInfo.ispaid) {
                                ToastUtil.showMessage(getResources().getString(R.string.subscribe_notice_have_pay));
                            } else {
                                ToastUtil.showMessage(getResources().getString(R.string.subscribe_notice_no_pay));
                            }
                        }

                        break;
                    case 1:
                        // A lesson with no node id is ignored silently in this case.
                        if (null == menu.children || null == menu.children.get(groupPosition)
                                || null == menu.children.get(groupPosition).children
                                || null == menu.children.get(groupPosition).children.get(childPosition)
                                || StringUtils.isEmptyOrNull(menu.children.get(groupPosition).children.get(childPosition).nodeid)) {

                        } else {
                            // A logged-out user is sent to login with request code 200 before any
                            // payment check.
                            if (!AccountAppProxy.getInstance().obtainAccountManager().isAccountLogin()) {
                                AppGlobals.JUMPER.gotoLogin(-1, false)
                                        .startActivityForResult(ClassCatalogFragment.this.getActivity(), 200);
                            } else {
                                if (null == packageInfo) {
                                    // For example, price "0" passes whatever ispaid is, while
                                    // price "99" with ispaid false shows the not-paid notice.
                                    if (Integer.parseInt(menu.price) > 0 && !menu.ispaid) {
                                        ToastUtil.showMessage(getResources().getString(R.string.living_notice_no_pay));
                                    } else {
                                        AppGlobals.JUMPER.gotoStudio(menu.children.get(groupPosition).children.get(childPosition).nodeid).startActivity(getActivity());
                                    }
                                } else {
                                    if (packageInfo.ispaid) {
                                        AppGlobals.JUMPER.gotoStudio(menu.children.get(groupPosition).children.get(childPosition).nodeid).startActivity(getActivity());
                                    } else {
                                        ToastUtil.showMessage(getResources().getString(R.string.living_notice_no_pay));
                                    }
                                }
                            }
                        }

                        break;
                    // Status 2 checks neither login nor payment here. The course's paid flag,
                    // price and node id are passed on to the player instead.
                    case 2:
                        if (null == packageInfo) {
                            if (null == menu.children || null == menu.children.get(groupPosition)
                                    || null == menu.children.get(groupPosition).children
                                    || null == menu.children.get(groupPosition).children.get(childPosition)
                                    || StringUtils.isEmptyOrNull(menu.children.get(groupPosition).children.get(childPosition).nodeid)) {
                                ToastUtil.showMessage("当前资源不可用!");

                            } else {
                                AppGlobals.JUMPER.gotoVideoPlay(menu.children.get(groupPosition).children.get(childPosition).nodeid, menu.image,
                                        1, menu.ispaid, menu.price, menu.nodeid).startActivity(getActivity());
                            }
                        } else {
                            if (null == menu.children || null == menu.children.get(groupPosition)
                                    || null == menu.children.get(groupPosition).children
                                    || null == menu.children.get(groupPosition).children.get(childPosition)
                                    || StringUtils.isEmptyOrNull(menu.children.get(groupPosition).children.get(childPosition).nodeid)) {
                                ToastUtil.showMessage("当前资源不可用!");
                            } else {
                                // Same call as the branch above, with the package details added as
                                // a last argument.
                                AppGlobals.JUMPER.gotoVideoPlay(menu.children.get(groupPosition).children.get(childPosition).nodeid,
                                        menu.image, 1, menu.ispaid, menu.price, menu.nodeid, packageInfo).startActivity(getActivity());
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Public entry for the owner to retry. Arguments are re-read so that the request uses their
     * current values.
     */
    public void reload() {
        loadArguments();
        loadData();
    }
}
