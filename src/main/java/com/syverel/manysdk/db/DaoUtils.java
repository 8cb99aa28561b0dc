/*
 * Adds nothing to DBHelper and opens the same aqy.db database.
 */
package com.syverel.manysdk.db;

import android.content.Context;

public class DaoUtils extends DBHelper {

	public DaoUtils(Context context) {
		super(context);
	}

}
