/*
 * Specializes AbstractSpinerAdapter to String items, adding only a constructor that passes the
 * context up.
 */
package net.norriria.view;

import android.content.Context;

import net.norriria.adapter.home.AbstractSpinerAdapter;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String>
{
 
	public NormalSpinerAdapter(Context context){
		super(context);
	}
	
}
