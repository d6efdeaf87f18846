package com.sylelix.epodroznik.android.synchronization;

import com.sylelix.epodroznik.android.EPApplication;
import com.sylelix.epodroznik.android.webservice.DataModelConverter;
import com.sylelix.epodroznik.android.webservice.WebServiceHelper;
import com.sylelix.epodroznik.businessLogic.webService.data.PWSUserInfo;

/**
 * Fetches the logged user's data from the web service into the data store.
 */
public class UserDataSynchronizer
{
	/** The logged user as the web service takes it. */
	public static PWSUserInfo userInfo()
	{
		return DataModelConverter.convertUserInfo(EPApplication.getDataStore().getUser().getUserInfo());
	}

	public static boolean synchronizePayer() throws Exception
	{
		EPApplication.getDataStore().setPayer(WebServiceHelper.getWebService().getPayer(userInfo()));
		return true;
	}

	public static boolean synchronizeHolderList() throws Exception
	{
		EPApplication.getDataStore().setHolders(WebServiceHelper.getWebService().getHolders(userInfo()));
		return true;
	}

	public static void synchronizeInvoiceData() throws Exception
	{
		EPApplication.getDataStore().setInvoiceData(WebServiceHelper.getWebService().getInvoiceData(userInfo()));
	}
}
