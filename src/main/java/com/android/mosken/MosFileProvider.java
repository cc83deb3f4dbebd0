/*
 * A FileProvider subclass that adds no behavior of its own.
 */
package com.android.mosken;

import androidx.core.content.FileProvider;

public class MosFileProvider extends FileProvider {

}
