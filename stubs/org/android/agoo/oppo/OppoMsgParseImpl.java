// Stand-in for the agoo vendor push channel: parses vendor notification clicks; none arrive here.
package org.android.agoo.oppo;

public class OppoMsgParseImpl {
}
