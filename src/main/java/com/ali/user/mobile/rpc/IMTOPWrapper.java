package com.ali.user.mobile.rpc;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Posts a member gateway request; classT is an instance of the answer's envelope class.
 */
public interface IMTOPWrapper {
    <T extends BaseMtopResponseData<?>, V> T post(IMTOPDataObject request, V classT);

    <T extends BaseMtopResponseData<?>, V> T post(IMTOPDataObject request, V classT, String userId);
}
