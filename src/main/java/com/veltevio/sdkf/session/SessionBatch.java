/*
 * Wraps the sessions loaded from storage and renders them into one upload body. The body is the
 * UploadHeader.build text, then a JSON array of each session's JSON with
 * PayloadEncoder.STRIP_PATTERN matches removed, then the nonce from PayloadEncoder.buildNonce for
 * the ping request type.
 */
package com.veltevio.sdkf.session;

import com.veltevio.sdkf.log.Logger;
import com.veltevio.sdkf.protocol.PayloadEncoder;
import com.veltevio.sdkf.protocol.RequestType;

import java.io.Serializable;
import java.util.List;

/**
 * 会话批次
 * <p>
 * 该类封装多条待上报的会话信息。
 */
public class SessionBatch implements Serializable {

    private List sessions;

    public SessionBatch(List sessions) {
        this.sessions = sessions;
    }

    public List getSessions() {
        return sessions;
    }

    public int getSize() {
        // A null list counts as size 0.
        return sessions != null ? sessions.size() : 0;
    }

    /**
     * 生成上报负载
     */
    public String toUploadPayload() {
        StringBuilder buf = new StringBuilder();
        buf.append(UploadHeader.build());
        // With a null list only the header is returned, with no array and no nonce.
        if (sessions != null) {
            buf.append("[");
            for (int i = 0; i < sessions.size(); i++) {
                // Every element must be a Session, otherwise the cast throws ClassCastException.
                Session s = (Session) sessions.get(i);
                Logger.info("[Session] Upload A merged session, sessionId=" + s.getSessionId() + ", sessionType=" + s.getType() + ", createAt=" + s.getCreatedAt());
                String json = s.getJson();
                // A session with null JSON makes matcher throw NullPointerException, which
                // SessionManager.uploadBatch catches and reports as a failed upload.
                json = PayloadEncoder.STRIP_PATTERN.matcher(json).replaceAll("");
                buf.append(json);
                // Commas go only between entries, so two sessions "a" and "b" give "[a,b]".
                if (i < sessions.size() - 1) {
                    buf.append(",");
                }
            }
            buf.append("]");
            // 追加nce字段
            String nonce = PayloadEncoder.buildNonce(RequestType.ping);
            buf.append(nonce);

        }
        return buf.toString();
    }
}
