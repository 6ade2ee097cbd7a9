package com.dradeto.pdfmgr.service;

import com.dradeto.pdfmgr.dto.UserDTO;

public interface AuthService {
    /**
     * The upper-case method name is part of the contract; renaming it breaks every implementing
     * and calling class.
     */
    String ValidateUser(UserDTO uservo);
}
