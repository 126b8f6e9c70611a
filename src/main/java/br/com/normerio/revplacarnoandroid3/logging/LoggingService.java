/*
 * Records client events as warning lines in the analytics log category. createLogBuilder hands out
 * a fresh LogBuilder, and callers set entity id, event, error type, message and HTTP payload in
 * any order. send then formats them into one line. Nothing is checked: unset entity, event or type
 * print as null, while an unset message or payload prints as nothing.
 */
package br.com.normerio.revplacarnoandroid3.logging;

import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;

import javax.inject.Inject;

/**
 * Client event log. A builder collects one entry; send() writes it to the log.
 */
public class LoggingService {

    public enum ClientEvent {
        EntitlementUpdateError,
        UpdateError
    }

    public enum ClientEventErrorType {
        unexpectedResponse
    }

    public static class ClientEventPayload {
        public String httpStatusCode;
        public String message;
    }

    @Inject
    public LoggingService() {
    }

    public LogBuilder createLogBuilder() {
        return new LogBuilder();
    }

    public static class LogBuilder {
        private String _entityId;
        private ClientEvent _clientEvent;
        private ClientEventErrorType _errorType;
        private ClientEventPayload _payload;
        private String _message;

        public LogBuilder setEntityId(String entityId) {
            _entityId = entityId;
            return this;
        }

        public LogBuilder setClientEvent(ClientEvent clientEvent) {
            _clientEvent = clientEvent;
            return this;
        }

        public LogBuilder setClientEventErrorType(ClientEventErrorType errorType) {
            _errorType = errorType;
            return this;
        }

        public LogBuilder setPayload(ClientEventPayload payload) {
            _payload = payload;
            return this;
        }

        public LogBuilder setMessage(String message) {
            _message = message;
            return this;
        }

        /**
         * For example, UpdateError, unexpectedResponse, entity e1, message m and a payload of 500
         * and x give "Client event UpdateError (unexpectedResponse) for e1: m [HTTP 500: x]". The
         * builder keeps its fields, so send may repeat.
         */
        public void send() {
            DpsLog.w(DpsLogCategory.ANALYTICS, "Client event %s (%s) for %s: %s%s", _clientEvent, _errorType, _entityId,
                    _message == null ? "" : _message,
                    _payload == null ? "" : String.format(" [HTTP %s: %s]", _payload.httpStatusCode, _payload.message));
        }
    }
}
