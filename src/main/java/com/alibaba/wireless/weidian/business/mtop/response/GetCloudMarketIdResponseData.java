/*
 * Payload type for the cloud market id response; it declares no fields.
 */
package com.alibaba.wireless.weidian.business.mtop.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GetCloudMarketIdResponseData implements IMTOPDataObject {

}
