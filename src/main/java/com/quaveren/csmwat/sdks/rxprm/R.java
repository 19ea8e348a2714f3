package com.quaveren.csmwat.sdks.rxprm;

public final class R {}
