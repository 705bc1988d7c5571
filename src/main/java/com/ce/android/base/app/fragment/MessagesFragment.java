package com.ce.android.base.app.fragment;

/** The member's inbox of messages and offers; its host hears how many it holds. */
public class MessagesFragment extends BaseFragment {

    public interface MessageCountListener {
        void onMessageCount(int count);
    }

    private final MessageCountListener messageCountListener;

    /** Used when the screen is restored; the restored screen reports its count to no one. */
    public MessagesFragment() {
        this(null);
    }

    public MessagesFragment(MessageCountListener messageCountListener) {
        this.messageCountListener = messageCountListener;
    }
}
