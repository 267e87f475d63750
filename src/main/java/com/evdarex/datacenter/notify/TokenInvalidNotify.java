/*
 * Payload of a BaseNotify that holds an array of token strings. The array is stored and returned
 * without copying and may be null.
 */
package com.evdarex.datacenter.notify;

public class TokenInvalidNotify extends BaseNotify<TokenInvalidNotify.TokenInvalidData> {
    public static class TokenInvalidData {
        private String[] tokens;

        public void setTokens(String[] tokens) {
            this.tokens = tokens;
        }

        public String[] getTokens() {
            return this.tokens;
        }
    }
}
