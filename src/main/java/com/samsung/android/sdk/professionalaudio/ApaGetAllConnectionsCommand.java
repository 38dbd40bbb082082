/*
 * Sends "connections" and wraps the reply in ApaGetAllConnectionsCommandResult so callers can read
 * the port pairs.
 */
package com.samsung.android.sdk.professionalaudio;

final class ApaGetAllConnectionsCommand extends ApaCommand {
    public ApaGetAllConnectionsCommand() {
        super("connections");
    }

    @Override
    ApaCommandResult newResult(String json) {
        return new ApaGetAllConnectionsCommandResult(json);
    }
}
