package com.syverel.manysdk.ui;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

public class DialogManager {
	public static List<Dialog> list=new ArrayList<Dialog>();
	
	public static void addDialog(Dialog dialog){
		list.add(dialog);
	}
	
	/**
	 * Dismisses the most recently added dialog, then drops it from the list, also when dismissing
	 * it fails.
	 */
	public static void removeDialog(){
		try{
			if(list.size()!=0){
				
				list.get(list.size()-1).dismiss();
				if(list.size()!=0){
					list.remove(list.size()-1);
				}
			}
		}catch(Exception e){
			 e.printStackTrace();
			 if(list.size()!=0){
				 list.remove(list.size()-1);
			 }
		}
		
		
	}
	
	public static void removeAll(){
		// Dismisses every dialog before clearing the list.
		for(Dialog dialog: list){
			dialog.dismiss();
		}
		
		list.clear();
	}
}
