// Stand-in of the sign-in/social SDK (not the real SDK): the answer to a profile query.
package com.tencent.msdk.remote.api;

import java.util.Vector;

public class RelationRet {
    public Vector<PersonInfo> persons = new Vector<PersonInfo>();
}
