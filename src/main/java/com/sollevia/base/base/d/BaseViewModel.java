/*
 * AndroidViewModel base. postPageState publishes a Response2 to the shared LiveData that
 * LiveDataStore holds under PAGE_STATE, so any observer of that key sees page-state updates from
 * every view model that calls it.
 */
package com.sollevia.base.base.d;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;

import com.sollevia.base.LiveDataStore;
import com.sollevia.base.base.Response2;

public class BaseViewModel extends AndroidViewModel {

    public static final String PAGE_STATE = "PAGE_STATE";

    public BaseViewModel(Application application) {
        super(application);
    }

    /**
     * Does nothing here; it has an effect only when a subclass overrides it.
     */
    protected void requestData(Context context) {

    }

    protected void postPageState(Response2 response) {
        // postValue may be called from any thread. The value reaches observers on the main thread,
        // and several quick posts may be merged so that only the last one is delivered.
        LiveDataStore.getInstance().getLiveData(PAGE_STATE).postValue(response);
    }

}
