package com.syverel.manysdk.common;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.syverel.manysdk.model.UserInfo;
import com.syverel.manysdk.utils.DeviceUtils;
import com.syverel.manysdk.utils.ResUtils;

import java.util.List;
import java.util.Map;

public class DataManager {
    public static UserInfo userInfo = null;
	private static DataManager _instance = null;
    public int orientation = 0;
    
	private Activity _mainActivity;
	private Application _application;
	
	private String _loginType = "游客";
	private String _ipAddress;
	private String _phoneNumber;
	private String _carrierType;
	private UserDBHelper _userDBHelper;
	private AnnouncementDBHelper _announcementDBHelper;
	
	private String _appKey;
	private String _appID;
	private String _channel;
	private String _deviceID;
	
    public static DataManager getInstance() {
        if (_instance == null) {
            _instance = new DataManager();
        }
        return _instance;
    }
    
    private DataManager() {
    	
    }
    
    public Application getApplication() {
    	return _application;
    }
    
    public Activity getMainActivity() {
    	return _mainActivity;
    }
    
    public String getAppID() {
    	return _appID;
    }
    
    public String getAppKey() {
    	return _appKey;
    }
    
    public String getChannel() {
    	return _channel;
    }   
    public String getDeviceID()
    {
    	return _deviceID;
    }
    
    public String getPhoneInfo()
    {
    	String hardwareType = Build.MODEL;
    	String osVersion = Build.VERSION.RELEASE;
    	DeviceUtils deviceUtils = new DeviceUtils();
    	// Built by concatenation so any return type of the device helpers is accepted.
    	return "{\"hardwareType\":\"" + hardwareType + "\",\"osVersion\":\"" + osVersion + "\",\"networkType\":\""
    			+ DeviceUtils.getNetworkType(_mainActivity) + "\",\"screenWidth\":\""
    			+ deviceUtils.getScreen_width(_mainActivity) + "\",\"screenHeight\":\"" + deviceUtils.screen_height(_mainActivity)
    			+ "\",\"screenScale\":\"" + deviceUtils.desity(_mainActivity) + "\",\"cpu\":\"" + DeviceUtils.getCpuinfo()
    			+ "\",\"memory\":\"" + DeviceUtils.getRamMemroy(_mainActivity) + "\",\"glRender\":\"\",\"glVersion\":\""
    			+ DeviceUtils.glVersion(_mainActivity) + "\",\"cpuGHz\":\"" + DeviceUtils.getCurCpuFreq() + "\"}";
    }
    
    public String getLoginType() {
        return _loginType;
    }
    
    public void setLoginType(String loginType) {
    	_loginType = loginType;
    }
    
    public String getIpAddress() {
    	return _ipAddress;
    }
        
    public String getPhoneNumber() {
    	return _phoneNumber;
    }
        
    public String getCarrierType() {
    	return _carrierType;
    }
    
	public void onCreate(Application application) {
		_application = application;
		_userDBHelper = new UserDBHelper(_application);
		_announcementDBHelper = new AnnouncementDBHelper(_application);
		_deviceID = DeviceUtils.getDeviceId(_application);
		_ipAddress = DeviceUtils.getIpAddress();
		_phoneNumber = DeviceUtils.getPhoneNumber(_application);
		_carrierType = DeviceUtils.getCarrierType(_application);
		Bundle b = ResUtils.getApplicationMetaData(application);
		_appID = b.getString("SYVEREL_APP_ID");
		_appKey = b.getString("SYVEREL_APP_KEY");
	}
	
	public void onCreate(Activity activity) {
		_mainActivity = activity;
	}
	
	public void clean()
	{
		
	}
	
	public boolean exist(UserInfo info) {
		if (_userDBHelper != null) {
			return _userDBHelper.exist(info);
		}
		return false;
	}
	
	public void delete(UserInfo info) {
		if (_userDBHelper != null) {
			_userDBHelper.delete(info);
		}
	}
	
	public void update(UserInfo info) {
		if (_userDBHelper != null) {
			_userDBHelper.update(info);
		}
	}
	
	public UserInfo[] query() {
		if (_userDBHelper != null) {
			return _userDBHelper.query();
		}
		return null;
	}
	
	public int queryCount() {
		if (_userDBHelper != null) {
			return _userDBHelper.count();
		}
		return 0;
	}
	
	public UserInfo queryWithOpenID(String openID) {
		if (_userDBHelper != null) {
			return _userDBHelper.queryWithOpenID(openID);
		}
		return null;
	}
	
	public UserInfo queryWithUserName(String userName) {
		if (_userDBHelper != null) {
			return _userDBHelper.queryWithUserName(userName);
		}
		return null;
	}
	
	public void updateAnnouncement(List<Map<String, Object>> infos) {
		if(_announcementDBHelper != null) {
			_announcementDBHelper.updateAnnounce(infos);
		}
	}
	
	public List<Map<String, Object>> queryAnnouncement() {
		if (_announcementDBHelper != null) {
			return _announcementDBHelper.query();
		}
		return null;
	}
}
