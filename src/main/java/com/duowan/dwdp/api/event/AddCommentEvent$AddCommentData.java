package com.duowan.dwdp.api.event;

/**
 * Payload of a successful add. Any field left unassigned stays null.
 */
public class AddCommentEvent$AddCommentData {
    final AddCommentEvent event;
    
    public String cid;
    public String content;
    public String username;
    
    public AddCommentEvent$AddCommentData(AddCommentEvent event) {
        this.event = event;
    }
}
