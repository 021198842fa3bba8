// Stand-in for rsg.mailchimp.api.lists.MergeFieldListUtil (MailChimp-for-Android, not served): the
// merge fields (e.g. FNAME, LNAME) sent with a subscription.
package rsg.mailchimp.api.lists;

import java.util.Hashtable;

public class MergeFieldListUtil extends Hashtable<Object, Object> {
}
