package com.obvetro.client.provider;

import androidx.core.content.FileProvider;

/**
 * A FileProvider subclass that adds no behavior, giving a distinct provider class.
 */
public class GDTProvider extends FileProvider {
    }
