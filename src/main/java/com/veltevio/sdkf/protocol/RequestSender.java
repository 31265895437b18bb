/*
 * Encodes a JSON body as UTF-8, optionally gzips it, and posts it through a new HttpTransport to
 * the given url or the configured reportUrl. The reply is turned into a ResponseResult.
 */
package com.veltevio.sdkf.protocol;

import com.veltevio.sdkf.config.SdkConfig;
import com.veltevio.sdkf.http.HttpTransport;
import com.veltevio.sdkf.log.Logger;
import com.veltevio.sdkf.net.NetworkException;
import com.veltevio.sdkf.net.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * 向上报服务器发送负载
 */
public class RequestSender {

    /**
     * @param url  上报地址；为 null 时使用配置中的 reportUrl
     * @param body JSON 负载
     * @param gzip 是否 gzip 压缩
     * @return 服务器应答；网络失败时返回 null
     */
    public ResponseResult send(String url, String body, boolean gzip) throws IOException {
        byte[] data = body.getBytes("UTF-8");
        Map headers = new HashMap();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (gzip) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzipOut = new GZIPOutputStream(out);
            gzipOut.write(data);
            // close() writes the gzip trailer; reading out before it would give an incomplete
            // stream.
            gzipOut.close();
            data = out.toByteArray();
            headers.put("Content-Encoding", "gzip");
        }
        try {
            Response response = new HttpTransport().execute(url != null ? url : SdkConfig.getInstance().getReportUrl(), headers, data);
            // The status code is not read; success is judged from the body alone.
            return new ResponseResult(response.getBody());
        } catch (NetworkException ex) {
            Logger.error("[Report] send fail: " + ex.getMessage());
            return null;
        }
    }
}
