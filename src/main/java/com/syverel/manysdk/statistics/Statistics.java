/*
 * Sends custom statistics events to the server one at a time. customEvent appends to a first-in,
 * first-out list and starts a send when none is in flight. Each completion, success or failure,
 * takes the next event until the list is empty.
 */
package com.syverel.manysdk.statistics;

import com.syverel.manysdk.listener.RequestListener;
import com.syverel.manysdk.model.ErrorInfo;
import com.syverel.manysdk.model.EventInfo;
import com.syverel.manysdk.request.RequestAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 统计
 */

public class Statistics {
    private static Statistics _instance;
    private List<EventInfo> _eventInfoList;
    /**
     * True while a trackEvent request is outstanding; customEvent checks it so a second send is
     * not started alongside the first.
     */
    private boolean _queued;

    private RequestListener _requestListener = new RequestListener() {

        @Override
        public void onSuccess(Map<String, Object> params) {
            queueEvent();
        }

        @Override
        public void onFailure(ErrorInfo errorInfo) {
            // Failures also move the queue on, so a failed event is dropped rather than retried.
            queueEvent();
        }
    };

    public static Statistics getInstance() {
        if (_instance == null) {
            _instance = new Statistics();
        }

        return _instance;
    }

    private Statistics() {
        this._queued = false;
        _eventInfoList = new ArrayList<>();
    }

    public void customEvent(EventInfo eventInfo) {
        _eventInfoList.add(eventInfo);
        if (_queued == false) {
            queueEvent();
        }
    }

    /**
     * Removing index 0 sends events in arrival order; when the list is empty, _queued is cleared
     * so the next customEvent restarts the chain.
     */
    private void queueEvent() {
        if (_eventInfoList.size() > 0) {
            _queued = true;
            EventInfo eventInfo = _eventInfoList.remove(0);
            RequestAPI.getInstance().trackEvent(eventInfo, _requestListener);
        } else {
            _queued = false;
        }
    }

}
