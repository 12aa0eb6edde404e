// Stand-in for the AIHelp customer-support SDK (a support service that cannot be had here): a
// listener of one event, given the event's data as JSON text.
package net.aihelp.event;

public interface AsyncEventListener {

    void onAsyncEventReceived(String jsonEventData, Acknowledgment acknowledgment);
}
