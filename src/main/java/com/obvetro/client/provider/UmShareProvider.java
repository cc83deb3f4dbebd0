/*
 * Second empty FileProvider subclass, so it can be declared as its own provider.
 */
package com.obvetro.client.provider;

import androidx.core.content.FileProvider;

public class UmShareProvider extends FileProvider {
}
