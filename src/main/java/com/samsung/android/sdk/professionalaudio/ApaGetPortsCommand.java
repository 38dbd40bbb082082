/*
 * Sends "ports" and wraps the reply in ApaGetPortsCommandResult so callers can list ports.
 */
package com.samsung.android.sdk.professionalaudio;

final class ApaGetPortsCommand extends ApaCommand {
    public ApaGetPortsCommand() {
        super("ports");
    }

    @Override
    ApaCommandResult newResult(String json) {
        return new ApaGetPortsCommandResult(json);
    }
}
