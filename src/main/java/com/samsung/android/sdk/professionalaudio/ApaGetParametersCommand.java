/*
 * Sends "getparameters" and wraps the reply in ApaGetParametersCommandResult so callers get a
 * SapaService.Parameters.
 */
package com.samsung.android.sdk.professionalaudio;

final class ApaGetParametersCommand extends ApaCommand {
    public ApaGetParametersCommand() {
        super("getparameters");
    }

    @Override
    ApaCommandResult newResult(String json) {
        return new ApaGetParametersCommandResult(json);
    }
}
