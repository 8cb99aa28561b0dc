/*
 * Keeps one shared registry of components and passes application, activity and activity-result
 * callbacks on to them. onCreate(Application) loads each class named in manifest meta-data under a
 * MANYSDK_COMPONENT-prefixed key with Class.forName, which runs that class's static initializer.
 * PayComponent's initializer calls registerComponent, so components join the list during that loop
 * and then receive onCreate(app). registerComponent also puts each component into the typed slot
 * of every auth, share, pay or ads interface it implements, and the getters return those slots.
 */
package com.syverel.manysdk.component;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.syverel.manysdk.utils.LogUtils;
import com.syverel.manysdk.utils.ResUtils;
import com.syverel.manysdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 组件的管理类,用来注册和存放各个组件.
 * 根据不同的组件类型来进行不同的注册.
 *
 */

public class ComponentManager {

    /**
     * Kept in registration order; the same component added twice gets every callback twice.
     */
    private List<IComponent> _registerComponents = new ArrayList<>();// 注册组件列表

    /**
     * Each slot holds the last registered component of that interface and stays null until one
     * registers, so the getters can return null.
     */
    private IComponentAuth _authComponent;// 授权组件
    private IComponentShare _shareComponent; //提供分享组件.
    private IComponentPay _payComponent;// 支付组件
    private IComponentAds _adsComponent;// 广告组件

    private static ComponentManager _instance;

    public static ComponentManager getInstance() {
        if (_instance == null)
            _instance = new ComponentManager();

        return _instance;
    }


    /**
     * 注册不同类型的组件
     * @param component
     */
    public void registerComponent(IComponent component) {
        // Added before the type checks, so a component implementing several interfaces fills each
        // matching slot. A newer component that takes over a slot leaves the older one in the
        // list.
        _registerComponents.add(component);// 添加到注册列表中.

        if (component instanceof IComponentAuth)//如果是用户认证组件的话,赋予_authComponent
            _authComponent = (IComponentAuth) component;
        if (component instanceof IComponentShare)// 如果是分享组件,赋予_shareComponent
            _shareComponent = (IComponentShare) component;
        if (component instanceof IComponentPay)// 如果是支付组件需要赋予_payComponent.
            _payComponent = (IComponentPay) component;
        if (component instanceof IComponentAds)// 如果是广告组件需要赋予_adsComponent.
            _adsComponent = (IComponentAds) component;

    }

    public IComponentAuth getAuthComponent() {
        LogUtils.i("\u6b64\u65f6\u7684\u7ec4\u4ef6\u662f:" + _authComponent);
        return _authComponent;
    }

    public IComponentShare getShareComponent() {
        return _shareComponent;
    }

    public IComponentPay getPayComponent() {
        LogUtils.i("\u8fd9\u91cc\u7684\u652f\u4ed8\u7ec4\u4ef6\u662f" + _payComponent);
        return _payComponent;
    }

    public IComponentAds getAdsComponent() {
        return _adsComponent;
    }

    public void onCreate(Application app) {
        // 反射获取组件类，主要目的在于初始化组件，注册到本地管理类里面。
        Bundle bundle = ResUtils.getApplicationMetaData(app);

        if (bundle != null) {
            Set<String> keySet = bundle.keySet();
            for (String key : keySet) {
                // Matched by prefix, so several keys such as MANYSDK_COMPONENT_PAY and
                // MANYSDK_COMPONENT_ADS can each name a class.
                if (key.startsWith("MANYSDK_COMPONENT")) {
                    String componentClassName = bundle.getString(key);
                    if (!Utils.isNullOrEmpty(componentClassName)) {
                        LogUtils.d(componentClassName);
                        try {
                            // A class that is not found is only printed, and the loop goes on with
                            // the next key.
                            Class.forName(componentClassName);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }


        // 初始化组件数据
        for (IComponent component : _registerComponents) {
            // Runs after the loading loop, so classes that registered themselves there are
            // included.
            component.onCreate(app);
        }
    }

    /**
     * 通知各个注册的组件Activity已创建.
     *
     * @param activity
     */
    public void onCreate(Activity activity) {
        for (IComponent component : _registerComponents) {
            component.onCreate(activity);
        }
    }

    /**
     * These lifecycle hooks are empty; unlike onCreate and onActivityResult, they are not passed
     * on to the components.
     */
    public void onRestart() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onBackPressed() {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("sdklog", "ComponentManager");
        // Null entries are skipped; each component receives every result and has to pick out its
        // own request codes.
        for (IComponent component : _registerComponents) {
            if(component!=null)
                component.onActivityResult(requestCode, resultCode, data);
        }
    }
}
