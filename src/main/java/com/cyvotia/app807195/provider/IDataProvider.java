/*
 * Contract for fetching data of type T for a request P into a result R, with init and destroy
 * wrapped around use.
 */
package com.cyvotia.app807195.provider;

import android.content.Context;

import com.cyvotia.app807195.event.ICallback;

public interface IDataProvider<T,P extends IProvidable,R extends IProviderResult<T>> {
	public R getData(Context context,P providable, ICallback<?> callback);
	public void init(Context context);
	public void destroy(Context context);
}
