// Stand-in for rsg.mailchimp.api.MailChimpApiException (MailChimp-for-Android, not served): an
// error answered by the mailing-list service.
package rsg.mailchimp.api;

public class MailChimpApiException extends Exception {

    public MailChimpApiException(String message) {
        super(message);
    }
}
