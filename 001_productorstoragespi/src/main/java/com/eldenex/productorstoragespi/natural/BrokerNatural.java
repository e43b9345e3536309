package com.eldenex.productorstoragespi.natural;

import com.eldenex.productorstoragespi.constant.Constant;
import com.softwareag.entirex.aci.Broker;

// PATTERN SINGLETON
public class BrokerNatural {
	
	private  Broker broker;

	private static BrokerNatural brokerNatural = null;
	
	/**
	 * Lazy creation without synchronization; two threads that arrive first together can each build
	 * a Broker.
	 */
	public static BrokerNatural getInstance(){
		if(brokerNatural == null ){
			brokerNatural = new BrokerNatural(Constant.BROKERID, Constant.USERID, Constant.POOLSIZE);
		}
		return brokerNatural;
	}
	
	private BrokerNatural(String brokerId, String userId, Integer poolsize) {
		// Password argument is null; the broker opens with only the id, user and pool size from
		// Constant.
		this.setBroker(new Broker(brokerId, userId, null,  poolsize));
	}

	public Broker getBroker() {
		return broker;
	}

	public void setBroker(Broker broker) {
		this.broker = broker;
	}
	
}
