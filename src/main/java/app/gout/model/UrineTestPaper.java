/*
 * Holds the four strings that ApiClient.getQrCode copies from its reply.
 */
package app.gout.model;

public class UrineTestPaper {
    public String imageUrl;
    public String wechatNo;
    public String receiveContent;
    public String wxCustomerUrl;
}
