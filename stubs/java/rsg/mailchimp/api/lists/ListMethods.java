// Stand-in for rsg.mailchimp.api.lists.ListMethods (MailChimp-for-Android, not served): keeps the
// mailing lists' subscribers in memory instead of calling the MailChimp API; no network.
package rsg.mailchimp.api.lists;

import java.util.HashMap;
import java.util.Map;

import rsg.mailchimp.api.MailChimpApiException;

public class ListMethods {

    /** Account (API key) and list id to the subscribers' emails and their merge fields. */
    private static final Map<String, Map<String, MergeFieldListUtil>> lists = new HashMap<>();

    private final String apiKey;

    public ListMethods(CharSequence apiKey) {
        this.apiKey = String.valueOf(apiKey);
    }

    public boolean listSubscribe(String listId, String emailAddress, MergeFieldListUtil mergeFields) throws MailChimpApiException {
        synchronized (lists) {
            Map<String, MergeFieldListUtil> members = lists.get(apiKey + "/" + listId);
            if (members == null) {
                members = new HashMap<>();
                lists.put(apiKey + "/" + listId, members);
            }
            if (members.containsKey(emailAddress)) {
                throw new MailChimpApiException(emailAddress + " is already subscribed to list " + listId);
            }
            members.put(emailAddress, mergeFields);
            return true;
        }
    }
}
