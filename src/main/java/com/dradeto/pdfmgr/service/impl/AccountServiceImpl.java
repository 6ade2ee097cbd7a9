/*
 * Manages user fee accounts: it maps them between entities and DTOs, records offline receipt
 * uploads, writes and rewrites invoice PDFs, and runs online payments against an external REST
 * payment API. An online payment takes two calls. payOnline gets a client-credentials token,
 * creates the payment, stores it and returns the approval link. approvePayment later executes that
 * payment with the payer id, updates the payment and account rows, then rewrites the invoice, logs
 * and emails the user. Offline verification, account creation and both payment paths add
 * AccountLog rows, which getUserAccountHistory reads back; users are looked up by user name in the
 * cache service.
 */
package com.dradeto.pdfmgr.service.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.dradeto.pdfmgr.dao.AccountDao;
import com.dradeto.pdfmgr.dao.MailDao;
import com.dradeto.pdfmgr.dto.AccountDTO;
import com.dradeto.pdfmgr.dto.AccountLogDTO;
import com.dradeto.pdfmgr.dto.AdminConfigDTO;
import com.dradeto.pdfmgr.dto.InvoiceDetailDTO;
import com.dradeto.pdfmgr.dto.PaymentDTO;
import com.dradeto.pdfmgr.dto.ReturnUrlDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.entity.Account;
import com.dradeto.pdfmgr.entity.AccountLog;
import com.dradeto.pdfmgr.entity.InvoiceDetail;
import com.dradeto.pdfmgr.entity.Payment;
import com.dradeto.pdfmgr.entity.User;
import com.dradeto.pdfmgr.response.DomainResponse;
import com.dradeto.pdfmgr.service.AccountService;
import com.dradeto.pdfmgr.service.CacheService;
import com.dradeto.pdfmgr.service.MailService;
import com.dradeto.pdfmgr.util.BeanFactory;
import com.dradeto.pdfmgr.util.InvoicePdf;
import com.dradeto.pdfmgr.util.PdfManagerConstants;
import com.dradeto.pdfmgr.util.PropertyHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("accountService")
public class AccountServiceImpl implements AccountService, PdfManagerConstants {

    protected static Logger logger = LoggerFactory.getLogger(AccountServiceImpl.class);

    @Autowired
    private AccountDao accountDao;

    @Autowired
    private CacheService cache;
 
    @Autowired
    MailService mailService;
    
    @Autowired
    MailDao mailDao;
    
    /**
     * One ModelMapper with default settings is shared by every entity/DTO conversion in this
     * class, so fields are matched by their names.
     */
    private final ModelMapper mp = new ModelMapper();

    @Override
    public AccountDTO getAccountByUserId(final Integer userId){
    	logger.info("start executing getAccountByUserId");
       AccountDTO accountDTO = null;
       try{
           Account account = accountDao.getAccountByUserId(userId);        
           if(account != null){
        	   accountDTO = this.mp.map(account, AccountDTO.class);   
           }
       }catch(Exception e){
           return accountDTO;
       }
       return accountDTO;       
    }

    @Override
	public AccountDTO updateAccountByUserOfflinePayment(final AccountDTO accountDTO) {
    	logger.info("start executing updateAccountByUserOfflinePayment");
    	AccountDTO updatedAccountDTO = null;
		try {
			accountDTO.setUpdatedDate(new Date());
        	//save reciept
        	String receiptNo = saveReceiptUploadedByUser(accountDTO);
        	accountDTO.setReceiptNo(receiptNo);
        	//save transaction
        	accountDTO.setTransactionType(PdfManagerConstants.PAYMENT_TYPE.OFFLINE.name());
        	accountDTO.setTransactionDate(new Date());
			Account accountDb = accountDao.updateAccountByUserOfflinePayment(accountDTO);
			if (accountDb != null) {
				updatedAccountDTO = this.mp.map(accountDb, AccountDTO.class);
				AccountLog accountLog = new AccountLog();
	        	// Unlike saveAccountLog, this row sets no fee amount and uses the current time as
	        	// the transaction date.
	        	accountLog.setFeeBalance(updatedAccountDTO.getFeeBalance());
	        	accountLog.setAccountId(updatedAccountDTO.getAccountId());
	        	accountLog.setFeeStatus(updatedAccountDTO.getFeeStatus());
	        	accountLog.setInvoiceNo(updatedAccountDTO.getInvoiceNo());
	        	accountLog.setReceiptNo(updatedAccountDTO.getReceiptNo());
	        	accountLog.setUserId(updatedAccountDTO.getUserId());
	        	accountLog.setTransactionDate(new Date());
	        	accountLog.setTransactionType(PdfManagerConstants.PAYMENT_TYPE.OFFLINE.name());
	        	accountLog.setCreatedDate(new Date());
			     accountDao.saveAccountLog(accountLog);
			}
		} catch (Exception e) {
			return updatedAccountDTO;
		}
		return updatedAccountDTO;
	}
    
    @Override
	public String saveReceiptUploadedByUser(AccountDTO accountDTO) {
		logger.info("start executing saveReceiptUploadedByUser");
		// The extension is the MIME subtype, so "image/png" gives a name like "R<millis>.png". A
		// content type without "/" throws ArrayIndexOutOfBoundsException.
		final String extension = accountDTO.getReceipt().getContentType().split("/")[1];
		final String fileName = "R" + System.currentTimeMillis() + "." + extension;
		try {
			// The configured directory is joined to the name by plain string concatenation, so the
			// property value must end with a path separator.
			final File file = new File(BeanFactory.getProperty("receipt.server.path") + fileName.trim());
			final FileOutputStream fop = new FileOutputStream(file);
			final byte[] contentInBytes = accountDTO.getReceipt().getBytes();
			fop.write(contentInBytes);
			fop.flush();
			fop.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileName;
	}
    
    @Override
	public InvoiceDetailDTO invoiceGeneration(AccountDTO accountDTO) {
		logger.info("start executing invoiceGeneration");
		InvoiceDetailDTO invoiceDetailDTO = null;
		try {
			invoiceDetailDTO = new InvoiceDetailDTO();
			invoiceDetailDTO.setCreatedDate(new Date());
			String invoiceNo = saveInvoice(accountDTO);
			invoiceDetailDTO.setInvoiceNo(invoiceNo);
			invoiceDetailDTO.setUserId(accountDTO.getUserId());
			InvoiceDetail invoiceDetail = accountDao.createInvoice(this.mp.map(invoiceDetailDTO, InvoiceDetail.class));
			if (invoiceDetail != null) {
				invoiceDetailDTO = this.mp.map(invoiceDetail, InvoiceDetailDTO.class);
			}
		} catch (Exception e) {
			return invoiceDetailDTO;
		}
		return invoiceDetailDTO;
	}
    
    @Override
    public String saveInvoice(AccountDTO accountDTO) {
    	logger.info("start executing saveInvoice");
        final String extension = "pdf";
        final String fileName = "I"+LocalDate.now().toString()+System.currentTimeMillis() + "." + extension;
        final File file = new File(BeanFactory.getProperty("invoice.server.path") + fileName.trim());
        UserDTO user = this.cache.getUsers().get(accountDTO.getUserName());
        // The number is set before generating so InvoicePdf receives the account already carrying
        // the name the file is saved under.
        accountDTO.setInvoiceNo(fileName);
        InvoicePdf.generateInvoice(file, accountDTO, user);
        return fileName;
    }
    
    @Override
	public String updateInvoice(AccountDTO accountDTO) {
		logger.info("start executing updateInvoice");
		final String fileName = accountDTO.getInvoiceNo();
		final File file = new File(BeanFactory.getProperty("invoice.server.path") + fileName.trim());
		UserDTO user = this.cache.getUsers().get(accountDTO.getUserName());
		InvoicePdf.generateInvoice(file, accountDTO, user);
		return fileName;
	}

    @Override
    public DomainResponse updateAccountByAdmin(final AccountDTO accountDTO) {
    	logger.info("start executing updateAccountByAdmin");
       try {
    	   AccountDTO account = getAccountByUserId(accountDTO.getUserId());
    	   if(account != null){
    		   account.setFeeAmount(accountDTO.getFeeAmount());
        	   account.setFeeStatus(accountDTO.getFeeStatus());
        	   account.setFeeAdjusted(accountDTO.getFeeAdjusted());
        	   account.setFeeBalance(accountDTO.getFeeBalance());
        	   account.setUpdatedDate(new Date());
        	   accountDao.updateAccountByAdmin(account);
        	   return new DomainResponse("SUCCESS", "updateAccountByAdmin.success");
    	   }else{
    		   return new DomainResponse("FAILURE", "updateUserAccountByAdmin.failure");
    	   }       	   
       } catch (Exception e) {
    	   logger.info("exception occured while updating account" + e);
           return new DomainResponse("FAILURE", "updateUserAccountByAdmin.failure");
       }
    }
    
    @Override
    public List<AccountDTO> getAllAccounts(){
    	 logger.info("start executing getAllAccounts");
        AccountDTO accountDTO = null;
        try{
            List<Account> accountsDB = accountDao.getAllAccounts();  
            List<AccountDTO> acList = new ArrayList<>();
            if(accountsDB != null){
            	for(Account account : accountsDB){
            		accountDTO = this.mp.map(account, AccountDTO.class);
                    acList.add(accountDTO);
            	}
            }            
            return acList;
        }catch(Exception e){
            return null;
        }       
    }
    
    @Override
	public DomainResponse payOnline(final Integer userId) {
    	logger.info("start executing payOnline");
    	AccountDTO  accountDTO = getAccountByUserId(userId);
        final ObjectNode authObject = this.getAuthToken();
		final ObjectNode paymentObject= this.doPayment(authObject,accountDTO);
		JsonNode links = paymentObject.get("links");
		String approveUrl = "";
		if (links.isArray()) {
		    for (final JsonNode link : links) {
		    	if(link.get("rel").textValue().equals("approval_url")){
		    		approveUrl = link.get("href").textValue();
		    	}
		    }
		}
		// An empty string here means no approval link was present.
		if(!approveUrl.equals("")){
			DomainResponse domainResponse=new DomainResponse();
			domainResponse.setApproveUrl(approveUrl);
			savePayment(paymentObject,accountDTO);
			return domainResponse;
		}else{
			return null;
		}
	}
    
    /**
     * Sends an OAuth2 client-credentials request. The configured client code and secret are joined
     * with ":" and Base64-encoded into a Basic Authorization header, and the form body carries
     * grant_type=client_credentials. The parsed JSON is returned so doPayment and
     * executePaymentPost can read "access_token". BasicResponseHandler throws for a status of 300
     * or above; that and any other failure is printed, and null is returned.
     */
    private ObjectNode getAuthToken(){
    	logger.info("start executing getAuthToken");
    	ObjectMapper mapper = new ObjectMapper();
		JsonNode jsonNode = null;
		try {			
			 RequestConfig.custom().setConnectTimeout(300).setSocketTimeout(300).build();
	         HttpClient httpclient = HttpClients.createDefault();
	         String authTokenUrl = BeanFactory.getProperty("authTokenUrl");
	         HttpPost post = new HttpPost(authTokenUrl);
	         List<NameValuePair> nvps = new ArrayList<NameValuePair>();
	         nvps.add(new BasicNameValuePair("grant_type", "client_credentials"));
	         String encoding = Base64.encodeBase64String((BeanFactory.getProperty("clientCode")+":"+BeanFactory.getProperty("clientSecret")).getBytes());
	         post.setHeader("Content-Type", "application/x-www-form-urlencoded");
	         post.setHeader("Authorization", "Basic "+encoding);
	         post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
	         ResponseHandler<String> handler = new BasicResponseHandler();
	         HttpResponse response = httpclient.execute(post);
	         String body = handler.handleResponse(response);
	         jsonNode = mapper.readTree(body);
		}catch (Exception e) {
            e.printStackTrace();
        }
        return (ObjectNode) jsonNode;
    }
    
    /**
     * Posts a hand-built sale request with the configured return and cancel URLs and one USD item.
     * The charged amount is fee amount plus balance, written as total, subtotal and item price so
     * the three figures agree. Returns the parsed response, or null after printing any failure.
     */
    private ObjectNode doPayment(final ObjectNode authObject, final AccountDTO accountDTO){
    	logger.info("start executing doPayment");
    	ObjectMapper mapper = new ObjectMapper();
		JsonNode jsonNode = null;
		try {
			String returnUrl = BeanFactory.getProperty("returnUrl");
			String cancelUrl = BeanFactory.getProperty("cancelUrl");
			// The Float is inserted through its toString, so fee 50.0 and balance 10.0 are sent as
			// "60.0". No rounding to two decimals happens here.
			Float amount = accountDTO.getFeeAmount()+accountDTO.getFeeBalance();
			String json = "{\r\n" + 
					"  \"intent\": \"sale\",\r\n" + 
					"  \"redirect_urls\": {\r\n" + 
					"    \"return_url\": \""+ returnUrl +"\",\r\n" + 
					"    \"cancel_url\": \""+ cancelUrl+"\"\r\n" + 
					"  },\r\n" + 
					"  \"payer\": {\r\n" + 
					"    \"payment_method\": \"paypal\"\r\n" + 
					"  },\r\n" + 
					"  \"transactions\": [\r\n" + 
					"    {\r\n" + 
					"      \"amount\": {\r\n" + 
					"        \"total\": \"" +amount+"\",\r\n" + 
					"        \"currency\": \"USD\",\r\n" + 
					"        \"details\": {\r\n" + 
					"          \"subtotal\": \"" +amount+"\"\r\n" + 
					"        }\r\n" + 
					"      },\r\n" + 
					"      \"description\": \"This is payment description.\",\r\n" + 
					"      \"item_list\": {\r\n" + 
					"        \"items\": [\r\n" + 
					"          {\r\n" + 
					"            \"quantity\": \"1\",\r\n" + 
					"            \"name\": \"Pocket Classrooms Subscription\",\r\n" + 
					"            \"price\": \"" +amount+"\",\r\n" + 
					"            \"currency\": \"USD\"\r\n" + 
					"          }\r\n" + 
					"        ]\r\n" + 
					"      }\r\n" + 
					"    }\r\n" + 
					"  ]\r\n" + 
					"}";
			RequestConfig.custom().setConnectTimeout(300).setSocketTimeout(300).build();
	        HttpClient httpclient = HttpClients.createDefault();	       
	        HttpPost post = new HttpPost(BeanFactory.getProperty("paymentUrl"));
	        post.setHeader("Content-Type", "application/json; charset=utf-8");
	        // The bearer token comes from getAuthToken's response.
	        post.setHeader("Authorization", "Bearer "+authObject.get("access_token").textValue());
	        
	        post.setEntity(new StringEntity(json));
	        ResponseHandler<String> handler = new BasicResponseHandler();
	        HttpResponse response = httpclient.execute(post);
	        String body = handler.handleResponse(response);		
			jsonNode = mapper.readTree(body);
		}catch (Exception e) {
            e.printStackTrace();
        }
        return (ObjectNode) jsonNode;
	}
    
    @Override
	public PaymentDTO savePayment(ObjectNode paymentResponse, AccountDTO accountDTO) {
    	logger.info("start executing savePayment");
		try {
			PaymentDTO paymentDTO = new PaymentDTO();
			paymentDTO.setPaymentId(paymentResponse.get("id").textValue());
			paymentDTO.setAmount(accountDTO.getFeeAmount()+accountDTO.getFeeBalance());
			paymentDTO.setStatus(paymentResponse.get("state").textValue());
			paymentDTO.setCreatedDate(new Date());
			paymentDTO.setCurrency("USD");
			paymentDTO.setUserId(accountDTO.getUserId());
			JsonNode links = paymentResponse.get("links");
			if (links.isArray()) {
			    for (JsonNode link : links) {
			    	if(link.get("rel").textValue().equals("approval_url") ){
			    		paymentDTO.setApproveUrl(link.get("href").textValue());
			    	}
			    	if(link.get("rel").textValue().equals("execute")){
			    		paymentDTO.setExecuteUrl(link.get("href").textValue());
			    	}
			    }
			}
			 accountDao.savePayment(this.mp.map(paymentDTO, Payment.class));
		}catch (Exception e) {
            return null;
        }
        return null;
	}
    
    @Override
	public DomainResponse approvePayment(final ReturnUrlDTO returnUrlDTO, final Integer userId) {
		try {
			PaymentDTO paymentDTO = this.mp.map(accountDao.getPayment(returnUrlDTO.getPaymentId()),PaymentDTO.class);
			if(paymentDTO == null || !Objects.equals(paymentDTO.getUserId(), userId)){
				return null;
			}else{
				paymentDTO.setPayerId(returnUrlDTO.getPayerId());
		    	paymentDTO.setToken(returnUrlDTO.getToken());
		    	paymentDTO.setUserId(userId);
		    	ObjectNode authObject = this.getAuthToken();
		    	ObjectNode executeObject = this.executePaymentPost(authObject,paymentDTO);		    	
		    	// A null result means the execute call failed; the status then stays as stored
		    	// when the payment was created and is checked unchanged below.
		    	if(executeObject != null){
		    		paymentDTO.setStatus(executeObject.get("state").textValue());		    		
		    		accountDao.updatePayment(paymentDTO);
		    		accountDao.updateAccountByOnlinePayment(paymentDTO);
		    	}
		    	if(!paymentDTO.getStatus().equals("approved")){
		    		return null;
		    	}
		    	// Reloaded after updateAccountByOnlinePayment so the invoice, log and email use
		    	// the account values after the payment was applied.
		    	AccountDTO  accountDTO = getAccountByUserId(userId);
		    	updateInvoice(accountDTO);
		    	saveAccountLog(accountDTO);
		    	sendOnlinePaymentSuccessEmail(accountDTO, paymentDTO);
		    	return new DomainResponse("SUCCESS", "payment.online.success");
			}
		} catch (Exception e) {
            return null;
        }		
	}
    
    /**
     * Posts a body of the form {"payer_id": ...} to the execute URL saved by savePayment, using a
     * freshly requested bearer token. Returns null on any failure, which approvePayment checks.
     */
    private ObjectNode executePaymentPost(final ObjectNode authObject, final PaymentDTO paymentDTO){
    	logger.info("start executing doPayment");
    	ObjectMapper mapper = new ObjectMapper();
		JsonNode jsonNode = null;
		try {
			 RequestConfig.custom().setConnectTimeout(300).setSocketTimeout(300).build();
			 ObjectNode objectNode = (ObjectNode) (mapper.readTree("{}"));
			 objectNode.put("payer_id", paymentDTO.getPayerId());			 
	         HttpClient httpclient = HttpClients.createDefault();
	         HttpPost post = new HttpPost(paymentDTO.getExecuteUrl());
	         post.setHeader("Content-Type", "application/json; charset=utf-8");
	         post.setHeader("Authorization", "Bearer "+authObject.get("access_token").textValue());	        
	         post.setEntity(new StringEntity(objectNode.toString()));
	         ResponseHandler<String> handler = new BasicResponseHandler();
	         HttpResponse response = httpclient.execute(post);
	         String body = handler.handleResponse(response);		
			 jsonNode = mapper.readTree(body);
		}catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return (ObjectNode) jsonNode;
	}
    
    @Override
    public void createAccount(final User user) {
    	logger.info("creating new account for userID "+user.getUserId());
    	try{
    		Account account = new Account();
            account.setUserId(user.getUserId());
            account.setUserName(user.getUserName());
            account.setCreatedDate(new Date());
            account.setFeeStatus(FEE_STATUS.NOTPAID.name());
            account.setFeeAmount(this.cache.getAdminConfig().get(1).getFeeAmount());
            account.setFeeDate(new Date());
            // Stores the previous month's number: in March this is 2, and in January it is 0, not
            // 12.
            account.setFeeLastMonth(LocalDate.now().getMonthValue()-1);
            account.setInvoiceGenerated(false);
            account.setFeeAdjusted(false);
            account.setFeeDateAdjusted(false);
            account.setFeeBalance(0.0f);
            accountDao.saveAccount(account);
            AccountDTO accountDTO = this.mp.map(account, AccountDTO.class);
            InvoiceDetailDTO invoiceDetailDTO = invoiceGeneration(accountDTO);
            // invoiceGeneration has already set this on accountDTO through saveInvoice; here it is
            // set again from the saved invoice detail.
            accountDTO.setInvoiceNo(invoiceDetailDTO.getInvoiceNo());
            accountDao.updateAccountByAdmin(accountDTO);
            saveAccountLog(accountDTO);
    	}catch(Exception e){
    		logger.error(e.getMessage());
    	}        
    }

	/**
	 * Logs getFeeAmountLastMonth as the fee amount, which verifyOfflinePayment fills with the
	 * settled sum before zeroing the fee. The transaction date and type come from the DTO and stay
	 * null when the caller never set them.
	 */
	private void saveAccountLog(AccountDTO accountDTO) {
		AccountLog accountLog = new AccountLog();
		accountLog.setFeeBalance(accountDTO.getFeeBalance());
		accountLog.setAccountId(accountDTO.getAccountId());
		accountLog.setFeeStatus(accountDTO.getFeeStatus());
		accountLog.setInvoiceNo(accountDTO.getInvoiceNo());
		accountLog.setReceiptNo(accountDTO.getReceiptNo());
		accountLog.setUserId(accountDTO.getUserId());
		accountLog.setFeeAmount(accountDTO.getFeeAmountLastMonth());
		accountLog.setCreatedDate(new Date());
		accountLog.setTransactionDate(accountDTO.getTransactionDate());
		accountLog.setTransactionType(accountDTO.getTransactionType());
		accountDao.saveAccountLog(accountLog);
	}
	
	 @Override
	    public List<AccountDTO> getAllAccountsFeeDateAdjusted(final Boolean feeDateAdjusted){
		 logger.info("start executing getAllAccountsFeeDateAdjusted");
	        AccountDTO accountDTO = null;
	        try{
	            List<Account> accountsDB = accountDao.getAllAccountsFeeDateAdjusted(feeDateAdjusted);  
	            List<AccountDTO> acList = new ArrayList<>();
	            if(accountsDB != null){
	            	for(Account account : accountsDB){
	            		accountDTO = this.mp.map(account, AccountDTO.class);
	                    acList.add(accountDTO);
	            	}
	            }
	            return acList;
	        }catch(Exception e){
	            return null;
	        }       
	    }
	 
	 @Override
	    public AccountDTO updateAccount(final AccountDTO accountDTO){
		 	logger.info("start executing updateAccountByAdmin");
	        try {
	        	Account accountDB = accountDao.updateAccount(accountDTO) ;
	            return	this.mp.map(accountDB, AccountDTO.class); 
	        } catch (Exception e) {
	        	return null;
	        }
	    }
	 
	 @Override
	    public List<String> getStatusList(final AccountDTO accountDTO){
		 	logger.info("start executing updateAccountByAdmin");
	        try {
	        	List<String> statusList = new ArrayList<>();
	        	String currentStatus = accountDTO.getFeeStatus();	        	
	        	if(currentStatus.equalsIgnoreCase(PdfManagerConstants.FEE_STATUS.PENDING.name())){
	        		statusList.add(PdfManagerConstants.FEE_STATUS.PENDING.name());
	        		statusList.add(PdfManagerConstants.FEE_STATUS.VERIFIED.name());
	        		statusList.add(PdfManagerConstants.FEE_STATUS.REJECTED.name());
	        	}else{
	        		statusList.add(currentStatus);
	        	}
	            return	statusList; 
	        } catch (Exception e) {
	        	return null;
	        }
	    }
	 
	 @Override
	    public DomainResponse verifyOfflinePayment(final AccountDTO accountDTO){
		 	logger.info("start executing verifyOfflinePayment");
	       try {
	    	   AccountDTO account = getAccountByUserId(accountDTO.getUserId());
	    	   if(account != null){
	    		   if(account.getFeeStatus().equalsIgnoreCase(PdfManagerConstants.FEE_STATUS.PENDING.name()) 
	    				   && accountDTO.getFeeStatus().equalsIgnoreCase(PdfManagerConstants.FEE_STATUS.VERIFIED.name())){
	    			   // An adjusted account keeps its balance and records only the fee amount as
	    			   // last month's. Otherwise amount and balance are summed, 50.0 + 10.0 giving
	    			   // 60.0, and both are zeroed.
	    			   if(account.getFeeAdjusted()){
	    				   account.setFeeAmountLastMonth(account.getFeeAmount());
	    				   account.setFeeAmount(0.0f);
	    			   }else{
	    				   account.setFeeAmountLastMonth(account.getFeeAmount() + account.getFeeBalance());
	    				   account.setFeeAmount(0.0f);
	    				   account.setFeeBalance(0.0f);
	    			   }	    			   
	    			   account.setFeeStatus(accountDTO.getFeeStatus());
	    			   account.setUpdatedDate(new Date());
	    			   accountDao.updateAccountByAdmin(account);
	    			   //regenerate invoice
	    			   updateInvoice(account);
	    			   //save account log entry
	    			   saveAccountLog(this.mp.map(account, AccountDTO.class));
	    		   }
	        	   return new DomainResponse("SUCCESS", "updateAccountByAdmin.success");
	    	   }else{
	    		   return new DomainResponse("FAILURE", "updateUserAccountByAdmin.failure");
	    	   }       	   
	       } catch (Exception e) {
	    	   logger.info("exception occured while updating account" + e);
	           return new DomainResponse("FAILURE", "updateUserAccountByAdmin.failure");
	       }
	    }

	@Override
	public List<AccountLogDTO> getUserAccountHistory(String userName) {
		UserDTO userDTO = this.cache.getUsers().get(userName);
		List<AccountLog> accountLogs=accountDao.getAccountLog(userDTO.getUserId());
		return accountLogs.stream()
		        .map(accountLog -> convertToDto(accountLog))
		        .collect(Collectors.toList());
	}
	
	/**
	 * Used by getUserAccountHistory's stream to map each log row.
	 */
	public AccountLogDTO convertToDto(AccountLog accountLog) {
		return this.mp.map(accountLog,AccountLogDTO.class);
    }
	
	@Override
	public boolean sendOnlinePaymentSuccessEmail(final AccountDTO account, final PaymentDTO paymentDTO){
		logger.info("start executing sendOnlinePaymentSuccessEmail for user "+account.getUserName());
		Float feeAmount = account.getFeeAmount();
		if(!account.getFeeAdjusted()){
			feeAmount = account.getFeeAmount() +  account.getFeeBalance();
		}
		String sender = PropertyHandler.getAppProperties("senderEmailId", "ERROR");
		UserDTO userDTO = this.cache.getUsers().get(account.getUserName());
		String receiver = userDTO.getEmailId();
		String messageInput = this.mailDao.getEmailTemplate("Payment Successful").getTemplateText();     
        String message = MessageFormat.format(messageInput, userDTO.getFirstName(), userDTO.getLastName(),feeAmount,userDTO.getUserName(),paymentDTO.getPaymentId());
        String subject = PropertyHandler.getAppProperties("paymentSuccessfulEmailSubject", "ERROR");
        this.mailService.sendMailWithAttachment(sender, receiver,null, subject, message,account.getInvoiceNo());
        return true;
	}
    
}
