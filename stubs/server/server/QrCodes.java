package server;

import app.config.ApiUrls;

/**
 * The replacement server's contact cards (QR_CODE): customer-service QR code, WeChat id and chat link by qrType
 * ("3" ordering urine test paper), kept in "qrCodes".
 */
public class QrCodes {

    static void register(Server server) {
        server.on(ApiUrls.QR_CODE, r -> {
            r.user();
            Object card = server.store.find("qrCodes", "qrType", r.str("qrType", "codeType"));
            return card != null ? card : Reply.fail("暂无客服信息");
        });
    }
}
