/*
 * Plain holder for one order as built by the query call: order id, amount, order state and state
 * code as integers, plus card type and time as text. Fields start as null or 0 and are filled only
 * through the setters.
 */
package cn.bmob.pay;

public class OrderInfo {
	private String orderId;
	private int money;
	private int orderState;
	private int stateCode;
	private String cardType;
	private String time;
	
	public String getCardType() {
		return cardType;
	}
	public int getMoney() {
		return money;
	}
	public String getOrderId() {
		return orderId;
	}
	public int getOrderState() {
		return orderState;
	}
	public int getStateCode() {
		return stateCode;
	}
	public String getTime() {
		return time;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}
	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
