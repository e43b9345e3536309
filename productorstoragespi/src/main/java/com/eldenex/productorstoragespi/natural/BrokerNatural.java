/*
 * Holds one process-wide EntireX Broker, created on the first getInstance call and then handed to
 * every Natural service object.
 */
package com.eldenex.productorstoragespi.natural;

import com.eldenex.productorstoragespi.constant.Constant;
import com.softwareag.entirex.aci.Broker;

public class BrokerNatural 
 {

	private Broker broker;
	private static BrokerNatural brokerNatural = null;
	
	/**
	 * Lazy singleton, synchronized so that concurrent first calls share one broker.
	 */
	public static synchronized BrokerNatural getInstance() 
	{  
		if(brokerNatural == null)
		{
			brokerNatural = new BrokerNatural(Constant.BROKERID, Constant.USERID, Constant.POOLSIZE);
		}
		return brokerNatural;
	}
		
	/**
	 * Private, so the only instance is the one getInstance creates from Constant's broker id, user
	 * id and pool size.
	 */
	private  BrokerNatural(String brokerId, String userId, Integer poolsize) 
	{
		setBroker(new Broker(brokerId,userId,null,poolsize));
	}
	
	public Broker getBroker() {
		return broker;
	}

	public void setBroker(Broker broker) {
		this.broker = broker;
	}
		

}
