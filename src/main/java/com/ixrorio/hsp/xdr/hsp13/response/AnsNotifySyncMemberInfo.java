package com.ixrorio.hsp.xdr.hsp13.response;

import com.ixrorio.hsp.xdr.hsp13.HSP13Answer;

public class AnsNotifySyncMemberInfo extends HSP13Answer {
}
