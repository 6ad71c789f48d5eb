package com.zenbevio.consent.consentutil;

public final class R {
    private R() {
    }
}
