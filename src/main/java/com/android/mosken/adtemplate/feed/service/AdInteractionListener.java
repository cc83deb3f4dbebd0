package com.android.mosken.adtemplate.feed.service;

public interface AdInteractionListener {
}
