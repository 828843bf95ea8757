package com.sollevia.jikelive.main.messagecenter;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.sollevia.base.base.d.BaseViewModel;
import com.sollevia.jikelive.main.data.MsgItemBean;
import com.sollevia.jikelive.main.repository.MessageRepository;
import com.sollevia.kxqp.gs.util.ThreadUtils;

import java.util.List;

public class MsgCenterViewModel extends BaseViewModel {

    public MutableLiveData<List<MsgItemBean>> messages = new MutableLiveData<>();


    public MsgCenterViewModel(Application application) {
        super(application);
    }

    /**
     * Called only on the UI thread, through runOnUiThread in loadMessages.
     */
    private void postMessages(List<MsgItemBean> beans) {
        this.messages.setValue(beans);
    }

    private void loadMessages(Context context) {
        MessageRepository.getInstance(context).fetchRemoteMessages();
        List<MsgItemBean> messages = MessageRepository.getInstance(context).getMessages();
        ThreadUtils.runOnUiThread(() -> postMessages(messages));
    }

    /**
     * The server's messages are stored and the repository read in the background, and the result
     * is handed back on the UI thread before it reaches messages.
     */
    public void fetchMessages(Context context) {
        ThreadUtils.runInBackground(() -> loadMessages(context));
    }
}
